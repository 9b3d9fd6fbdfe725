package com.bravavik.android.adx.view.rewardvideo;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXRewardVideoHolder {
    public interface LoadAdListener {
        default void onError(int a0, String a1) { }
        default void onAdCacheSuccess(com.bravavik.android.adx.base.FoxADXADBean a0) { }
        default void onAdCacheFail(String a0) { }
        default void onAdCacheEnd(String a0) { }
        default void onAdCacheCancel(String a0) { }
        default void onAdGetSuccess(com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoAd a0) { }
        default void servingSuccessResponse(com.bravavik.android.adx.response.BidResponse a0) { }
    }
}
