package com.bravavik.android.text;

import android.text.TextUtils;

/** Stand-in for the Fox ad SDK's string helper. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
