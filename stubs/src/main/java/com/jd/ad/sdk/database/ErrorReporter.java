package com.jd.ad.sdk.database;

import android.util.Log;

/** Stand-in for the JD ad SDK's error reporter: the ad network can't be reached, so errors only go to Logcat. */
class ErrorReporter {
    static final int DATABASE_MODULE = 2;
    static final int ERROR_TYPE = 1;

    static void report(int module, int type, int code, String msg) {
        Log.w("JadYunSdk", "error " + module + "/" + type + "/" + code + ": " + msg);
    }
}
