package com.bravavik.android.adx.view.splash;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXSplashHolder {
    public interface LoadAdListener {
        default void onAdCacheCancel(com.bravavik.android.adx.base.FoxADXADBean a0) { }
        default void onAdCacheEnd(com.bravavik.android.adx.base.FoxADXADBean a0) { }
        default void onAdCacheFail(com.bravavik.android.adx.base.FoxADXADBean a0) { }
        default void onAdCacheSuccess(com.bravavik.android.adx.base.FoxADXADBean a0) { }
        default void onAdGetSuccess(com.bravavik.android.adx.view.splash.FoxADXSplashAd a0) { }
        default void onError(int a0, String a1) { }
        default void servingSuccessResponse(com.bravavik.android.adx.response.BidResponse a0) { }
    }
}
