package com.wannuosili.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WNAdManager {
    public void loadRewardVideoAd(com.wannuosili.sdk.WNAdSlot a0, com.wannuosili.sdk.WNRewardVideoAd.RewardVideoAdListener a1) { }
}
