package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/** Stand-in for Mintegral's logger: writes to Logcat. */
public class RequestCallback {
    public static void logMessage(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
