package com.arthenica.mobileffmpeg;

/**
 * Local stand-in for mobile-ffmpeg's LogMessage (com.arthenica.mobileffmpeg.LogMessage), part of
 * the mobile-ffmpeg stand-in in this package (see FFmpeg): one line that the ffmpeg program printed,
 * with its log level.
 */
public class LogMessage {

    private final Level level;
    private final String text;

    public LogMessage(Level level, String text) {
        this.level = level;
        this.text = text;
    }

    public Level getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }
}
