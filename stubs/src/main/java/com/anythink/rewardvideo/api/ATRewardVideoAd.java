package com.anythink.rewardvideo.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class ATRewardVideoAd {
    public void setAdListener(com.anythink.rewardvideo.api.ATRewardVideoExListener a0) { }
    /**
     * This stub never calls the listener back with a loaded or failed result.
     */
    public void load() { }
    public boolean isAdReady() { return false; }
    public void show(android.app.Activity a0, Object a1) { }
}
