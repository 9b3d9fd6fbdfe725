package com.jd.ad.sdk.data;

import com.jd.ad.sdk.constant.AdEnums;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the JD ad SDK's container size book: the last size asked for each placement. */
class AdSizeRecorder {
    private static final Map<String, int[]> SIZES = new HashMap<>();

    static synchronized void record(AdEnums.AdType type, String placementId, int width, int height) {
        SIZES.put(type + "_" + placementId, new int[]{width, height});
    }
}
