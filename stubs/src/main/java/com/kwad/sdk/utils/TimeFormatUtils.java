package com.kwad.sdk.utils;

import java.util.Locale;

/** Stand-in for the Kuaishou ad SDK's duration text: mm:ss. */
public class TimeFormatUtils {
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
