package com.mbridge.msdk.appwall.entry;

import java.util.Map;

/** Stand-in for Mintegral's wall preloader: the ad network can't be reached, so nothing is preloaded. */
public class WallPreloader {
    private static final WallPreloader INSTANCE = new WallPreloader();

    public static WallPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(Map<String, Object> params) {
    }
}
