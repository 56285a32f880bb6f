package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Local stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg.Config), part of the
 * mobile-ffmpeg stand-in in this package (see FFmpeg): the return codes and the log and statistics
 * callbacks that FFmpeg.execute feeds. Without a log callback, lines go to Android's Log under the
 * tag "mobile-ffmpeg", as in the library.
 */
public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static final String TAG = "mobile-ffmpeg";

    private static volatile LogCallback logCallbackFunction;
    private static volatile StatisticsCallback statisticsCallbackFunction;

    /** Sets the callback for every line ffmpeg prints; null goes back to Android's Log. */
    public static void enableLogCallback(LogCallback newLogCallback) {
        logCallbackFunction = newLogCallback;
    }

    /** Sets the callback for ffmpeg's progress; null turns progress reports off. */
    public static void enableStatisticsCallback(StatisticsCallback statisticsCallback) {
        statisticsCallbackFunction = statisticsCallback;
    }

    static void log(LogMessage message) {
        LogCallback callback = logCallbackFunction;
        if (callback != null) {
            try {
                callback.apply(message);
            } catch (Exception e) {
                Log.e(TAG, "Exception thrown inside LogCallback block", e);
            }
            return;
        }
        switch (message.getLevel()) {
            case AV_LOG_QUIET:
                break;
            case AV_LOG_PANIC:
            case AV_LOG_FATAL:
            case AV_LOG_ERROR:
                Log.e(TAG, message.getText());
                break;
            case AV_LOG_WARNING:
                Log.w(TAG, message.getText());
                break;
            case AV_LOG_INFO:
                Log.i(TAG, message.getText());
                break;
            default:
                Log.v(TAG, message.getText());
                break;
        }
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallbackFunction;
        if (callback != null) {
            try {
                callback.apply(statistics);
            } catch (Exception e) {
                Log.e(TAG, "Exception thrown inside StatisticsCallback block", e);
            }
        }
    }
}
