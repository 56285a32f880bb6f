package at.huber.youtubeExtractor;

/**
 * Local stand-in for android-youtubeExtractor's VideoMeta (at.huber.youtubeExtractor.VideoMeta),
 * part of the YouTube extractor stand-in in this package (see YouTubeExtractor): the video's details
 * from the page's player response.
 */
public class VideoMeta {

    private final String videoId;
    private final String title;
    private final String author;
    private final long videoLength;

    VideoMeta(String videoId, String title, String author, long videoLength) {
        this.videoId = videoId;
        this.title = title;
        this.author = author;
        this.videoLength = videoLength;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /** Length in seconds. */
    public long getVideoLength() {
        return videoLength;
    }
}
