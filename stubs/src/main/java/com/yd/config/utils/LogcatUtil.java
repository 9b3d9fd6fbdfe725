package com.yd.config.utils;

import android.util.Log;

/** Stand-in for the YD ad SDK's logger: writes to Logcat. */
public class LogcatUtil {
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i("YdSDK", String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
