package com.qq.e.ads.interstitial2;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface UnifiedInterstitialADListener {
    default void onADReceive() { }
    default void onVideoCached() { }
    default void onNoAD(com.qq.e.comm.util.AdError a0) { }
    default void onADOpened() { }
    default void onADExposure() { }
    default void onADClicked() { }
    default void onADLeftApplication() { }
    default void onADClosed() { }
    default void onRenderSuccess() { }
    default void onRenderFail() { }
}
