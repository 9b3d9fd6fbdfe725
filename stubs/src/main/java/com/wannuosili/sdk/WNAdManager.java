package com.wannuosili.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad: a load answers its listener with an error.
 */
public class WNAdManager {
    public void loadRewardVideoAd(com.wannuosili.sdk.WNAdSlot a0, com.wannuosili.sdk.WNRewardVideoAd.RewardVideoAdListener a1) { if (a1 != null) a1.onError(-1, "no ad"); }
}
