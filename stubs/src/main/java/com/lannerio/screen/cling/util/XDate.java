package com.lannerio.screen.cling.util;

import java.util.Locale;

/** Stand-in for the DLNA casting module's time helper: a count of seconds as HH:mm:ss. */
public class XDate {
    public static String toTimeString(int seconds) {
        return toTimeString((long) seconds);
    }

    public static String toTimeString(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
