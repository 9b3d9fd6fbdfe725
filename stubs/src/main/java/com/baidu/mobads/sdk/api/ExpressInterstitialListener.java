package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface ExpressInterstitialListener {
    default void onADExposureFailed() { }
    default void onAdCacheFailed() { }
    default void onAdCacheSuccess() { }
    default void onAdClick() { }
    default void onAdClose() { }
    default void onAdFailed(int a0, String a1) { }
    default void onLpClosed() { }
    default void onNoAd(int a0, String a1) { }
    default void onVideoDownloadFailed() { }
    default void onVideoDownloadSuccess() { }
    default void onADExposed() { }
    default void onADLoaded() { }
}
