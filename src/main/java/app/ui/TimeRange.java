package app.ui;

/**
 * A span of one video that the thumbnail player loads: start and end in seconds, end at or before
 * start (Long.MIN_VALUE) meaning the end of the video.
 */
public class TimeRange {
    public final long start;
    public final long end;
    public final String path;

    public TimeRange(long start, long end, String path) {
        this.start = start;
        this.end = end;
        this.path = path;
    }
}
