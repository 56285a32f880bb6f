package com.arthenica.mobileffmpeg;

/**
 * Local stand-in for mobile-ffmpeg's Statistics (com.arthenica.mobileffmpeg.Statistics), part of the
 * mobile-ffmpeg stand-in in this package (see FFmpeg): what one progress line of the ffmpeg program
 * ("size=  1024kB time=00:01:02.34 ...") reports.
 */
public class Statistics {

    private final long size;
    private final int time;

    public Statistics(long size, int time) {
        this.size = size;
        this.time = time;
    }

    /** Output size so far, in bytes. */
    public long getSize() {
        return size;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
