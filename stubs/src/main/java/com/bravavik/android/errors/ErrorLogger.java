package com.bravavik.android.errors;

import android.util.Log;

/** Stand-in for the Fox ad SDK's error log: writes to Logcat. */
public class ErrorLogger {
    public static void log(Exception e) {
        Log.e("FoxSDK", String.valueOf(e.getMessage()), e);
    }
}
