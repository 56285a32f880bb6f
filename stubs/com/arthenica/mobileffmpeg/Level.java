package com.arthenica.mobileffmpeg;

/**
 * Local stand-in for mobile-ffmpeg's Level (com.arthenica.mobileffmpeg.Level), part of the
 * mobile-ffmpeg stand-in in this package (see FFmpeg): the log level of a LogMessage, in the
 * library's order before 4.3.1 (which added AV_LOG_STDERR in front).
 */
public enum Level {
    AV_LOG_QUIET(-8),
    AV_LOG_PANIC(0),
    AV_LOG_FATAL(8),
    AV_LOG_ERROR(16),
    AV_LOG_WARNING(24),
    AV_LOG_INFO(32),
    AV_LOG_VERBOSE(40),
    AV_LOG_DEBUG(48),
    AV_LOG_TRACE(56);

    /** ffmpeg's numeric level. */
    final int value;

    Level(int value) {
        this.value = value;
    }
}
