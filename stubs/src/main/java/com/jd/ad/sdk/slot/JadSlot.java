package com.jd.ad.sdk.slot;

import com.jd.ad.sdk.constant.AdEnums;

/** Stand-in for the JD ad SDK's placement request settings. */
public class JadSlot {
    private boolean appLaunchEnabled;
    private String requestId;
    private String placementId;
    private long loadTime;
    private AdEnums.AdType adType = AdEnums.AdType.SPLASH;
    private int sen;
    private float width;
    private float height;

    public boolean isAppLaunchEnabled() {
        return appLaunchEnabled;
    }

    public String getRequestId() { return requestId; }
    public String getPlacementId() { return placementId; }
    public long getLoadTime() { return loadTime; }
    public AdEnums.AdType getAdType() { return adType; }
    public int getSen() { return sen; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
