package com.arthenica.mobileffmpeg;

/**
 * Local stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica.mobileffmpeg.StatisticsCallback),
 * part of the mobile-ffmpeg stand-in in this package (see FFmpeg): receives ffmpeg's progress.
 */
public interface StatisticsCallback {

    void apply(Statistics statistics);
}
