package com.jd.ad.sdk.slot;

import com.jd.ad.sdk.constant.AdEnums;

/** Stand-in for the JD ad SDK's ad slot item; the stand-in network fills none. */
public class AdItem {
    private String pid;
    private AdEnums.AdType adType = AdEnums.AdType.SPLASH;

    public boolean isAvailable() {
        return false;
    }

    public String getPid() {
        return pid;
    }

    public AdEnums.AdType getAdType() {
        return adType;
    }
}
