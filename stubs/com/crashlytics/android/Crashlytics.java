package com.crashlytics.android;

import android.util.Log;

/**
 * Local stand-in for Crashlytics (com.crashlytics.android.Crashlytics, Fabric), which no registry
 * serves here. It reports nothing anywhere: exceptions and keys are written to Android's
 * Log under the tag "Crashlytics".
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, "key " + key + "=" + value);
    }
}
