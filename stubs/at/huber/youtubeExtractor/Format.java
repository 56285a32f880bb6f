package at.huber.youtubeExtractor;

/**
 * Local stand-in for android-youtubeExtractor's Format (at.huber.youtubeExtractor.Format), part of
 * the YouTube extractor stand-in in this package (see YouTubeExtractor): the format of one stream,
 * as the page's player response describes it.
 */
public class Format {

    private final int itag;
    private final String ext;
    private final int height;

    Format(int itag, String ext, int height) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
    }

    /** YouTube's format number. */
    public int getItag() {
        return itag;
    }

    /** File extension from the stream's MIME type, e.g. "mp4", "webm", "m4a". */
    public String getExt() {
        return ext;
    }

    /** Video height in pixels, -1 for audio streams. */
    public int getHeight() {
        return height;
    }
}
