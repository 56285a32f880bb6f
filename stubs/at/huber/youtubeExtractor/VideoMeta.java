package at.huber.youtubeExtractor;

/**
 * Local stand-in for android-youtubeExtractor's VideoMeta (at.huber.youtubeExtractor.VideoMeta),
 * part of the YouTube extractor stand-in in this package (see YouTubeExtractor): the video's details
 * from the page's player response.
 */
public class VideoMeta {

    private final String videoId;
    private final String title;

    VideoMeta(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
