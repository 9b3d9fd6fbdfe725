package com.mbridge.msdk.out;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class MBRewardVideoHandler {
    public void show() { }
    public void setRewardVideoListener(com.mbridge.msdk.out.RewardVideoListener a0) { }
    public void setRewardPlus(boolean a0) { }
    public void load() { }
    public boolean isReady() { return false; }
}
