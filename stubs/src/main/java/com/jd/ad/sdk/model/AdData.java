package com.jd.ad.sdk.model;

import com.jd.ad.sdk.touch.TouchPositionRecorder;
import com.jd.ad.sdk.util.UrlUtils;

/** Stand-in for the JD ad SDK's ad response; the stand-in network sends none. */
public class AdData {
    private AdList adList;
    private double score;

    public AdList getAdList() {
        return adList;
    }

    /** The creative's click address with the touch position filled in. */
    public static String[] getUrls(AdCreative creative, TouchPositionRecorder touch) {
        return creative == null ? new String[0] : UrlUtils.resolveUrls(new String[]{creative.getClickUrl()}, touch);
    }

    public static String[] getPaths(AdCreative creative) {
        return creative == null ? new String[0] : new String[]{creative.getJumpUrl()};
    }

    public static double getScore(AdData data) {
        return data == null ? 0 : data.score;
    }
}
