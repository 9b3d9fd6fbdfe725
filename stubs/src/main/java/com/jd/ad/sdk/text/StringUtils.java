package com.jd.ad.sdk.text;

/** Stand-in for the JD ad SDK's string helper. */
public class StringUtils {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
