package com.velrilio.sdk.base;

import android.util.Log;

/** Stand-in for the WindMill ad SDK's logger: writes to Logcat. */
public class WMLogUtil {
    public static final String TAG = "WindMillSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
