package com.anythink.splashad.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface ATSplashAdListener {
    default void onAdLoaded(boolean a0) { }
    default void onAdShow(com.anythink.core.api.ATAdInfo a0) { }
    default void onAdClick(com.anythink.core.api.ATAdInfo a0) { }
    default void onAdDismiss(com.anythink.core.api.ATAdInfo a0, com.anythink.splashad.api.IATSplashEyeAd a1) { }
    default void onNoAdError(com.anythink.core.api.AdError a0) { }
    default void onAdLoadTimeout() { }
}
