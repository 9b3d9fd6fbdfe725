package com.jd.ad.sdk.util;

import android.util.Log;

/** Stand-in for the JD ad SDK's logger: writes to Logcat. */
public class Logger {
    private static final String TAG = "JadYunSdk";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg, String detail) {
        Log.e(TAG, msg + detail);
    }
}
