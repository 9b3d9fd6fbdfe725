package com.jd.ad.sdk.model;

/** Stand-in for the JD ad SDK's native placement request. */
public class JadNativeSlot {
    private String placementId;
    private long loadTime;
    private int adType;
    private int sen;
    private float width;
    private float height;

    public String getPlacementId() { return placementId; }
    public long getLoadTime() { return loadTime; }
    public int getAdType() { return adType; }
    public int getSen() { return sen; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
