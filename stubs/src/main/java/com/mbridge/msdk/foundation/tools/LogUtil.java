package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/** Stand-in for Mintegral's logger: writes to Logcat. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }
}
