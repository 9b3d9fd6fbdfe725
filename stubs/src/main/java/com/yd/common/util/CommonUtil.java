package com.yd.common.util;

import android.os.SystemClock;

/** Stand-in for the YD ad SDK's shared settings: the media's user id, nickname and channel, and a click debounce. */
public class CommonUtil {
    public static String channelId;
    public static String nickname;
    private static String vuid;
    private static long lastClick;

    public static void setVuid(String id) {
        vuid = id;
    }

    public static String getVirtualUserId() {
        return vuid;
    }

    /** False for a second click within 500 ms of the last accepted one. */
    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
