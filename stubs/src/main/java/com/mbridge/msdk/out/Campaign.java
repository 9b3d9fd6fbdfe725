package com.mbridge.msdk.out;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class Campaign {
    public Object getNativead() { return null; }
    public String getImageUrl() { return null; }
    public int getAdchoiceSizeHeight() { return 0; }
    public int getAdchoiceSizeWidth() { return 0; }
    public String getAppName() { return null; }
}
