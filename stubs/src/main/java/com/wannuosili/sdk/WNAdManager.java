package com.wannuosili.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad: a load answers its listener with an error.
 */
public class WNAdManager {
    public void loadRewardVideoAd(com.wannuosili.sdk.WNAdSlot adSlot, com.wannuosili.sdk.WNRewardVideoAd.RewardVideoAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
}
