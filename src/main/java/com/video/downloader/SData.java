package com.video.downloader;

/**
 * One tile of the social feed, read from the feed JSON (SocialRepository.parse): the picture and
 * its background colour, the name shown and logged, and the link the tile opens.
 */
public class SData {
	/** Picture URL, loaded through Picasso. */
	public String foreground;
	/** Colour behind the picture, as Color.parseColor reads it, e.g. "#3b5998". */
	public String background;
	public String name;
	public String link;
}
