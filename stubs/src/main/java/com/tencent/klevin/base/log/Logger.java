package com.tencent.klevin.base.log;

import android.util.Log;

/** Stand-in for the Klevin ad SDK's logger: writes to Logcat. */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
