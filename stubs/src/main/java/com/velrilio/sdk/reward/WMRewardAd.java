package com.velrilio.sdk.reward;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WMRewardAd {
    public void setRewardedAdListener(com.velrilio.sdk.reward.WMRewardAdListener a0) { }
    public void loadAd() { }
    public void show(android.app.Activity a0, Object a1) { }
    public boolean isReady() { return false; }
}
