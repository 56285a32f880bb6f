package com.arthenica.mobileffmpeg;

/**
 * Local stand-in for mobile-ffmpeg's LogCallback (com.arthenica.mobileffmpeg.LogCallback), part of
 * the mobile-ffmpeg stand-in in this package (see FFmpeg): receives every line ffmpeg prints.
 */
public interface LogCallback {

    void apply(LogMessage message);
}
