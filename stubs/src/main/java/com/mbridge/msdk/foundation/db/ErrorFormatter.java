package com.mbridge.msdk.foundation.db;

import android.content.Context;

/** Stand-in for Mintegral's database holder: the application it works for. */
public class ErrorFormatter {
    private static ErrorFormatter instance;
    final Context context;

    private ErrorFormatter(Context context) {
        this.context = context;
    }

    public static synchronized ErrorFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorFormatter(context);
        }
        return instance;
    }
}
