package com.kwad.sdk.utils;

/** Stand-in for the Kuaishou ad SDK's string helper. */
public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
