package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Local stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which no
 * registry serves here. It sends nothing anywhere: every event and user property is written to
 * Android's Log under the tag "FirebaseAnalytics".
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("event ").append(name);
        if (params != null) {
            sb.append(" {");
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(key).append('=').append(params.get(key));
            }
            sb.append('}');
        }
        Log.i(TAG, sb.toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
    }
}
