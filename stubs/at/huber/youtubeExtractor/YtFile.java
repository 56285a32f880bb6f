package at.huber.youtubeExtractor;

/**
 * Local stand-in for android-youtubeExtractor's YtFile (at.huber.youtubeExtractor.YtFile), part of
 * the YouTube extractor stand-in in this package (see YouTubeExtractor): one stream, its format and
 * its URL.
 */
public class YtFile {

    private final Format format;
    private final String url;

    YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
