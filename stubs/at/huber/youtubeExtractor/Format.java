package at.huber.youtubeExtractor;

/**
 * Local stand-in for android-youtubeExtractor's Format (at.huber.youtubeExtractor.Format), part of
 * the YouTube extractor stand-in in this package (see YouTubeExtractor): the format of one stream.
 */
public class Format {

    private final int itag;

    Format(int itag) {
        this.itag = itag;
    }

    /** YouTube's format number. */
    public int getItag() {
        return itag;
    }
}
