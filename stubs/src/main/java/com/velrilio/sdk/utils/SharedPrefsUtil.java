package com.velrilio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the WindMill ad SDK's preferences file. */
public class SharedPrefsUtil {
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("windmill_sdk", Context.MODE_PRIVATE);
    }
}
