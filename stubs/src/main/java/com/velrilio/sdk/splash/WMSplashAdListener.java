package com.velrilio.sdk.splash;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface WMSplashAdListener {
    default void onSplashAdSuccessPresent(com.velrilio.sdk.models.AdInfo a0) { }
    default void onSplashAdFailToLoad(com.velrilio.sdk.WindMillError a0, String a1) { }
    default void onSplashAdSuccessLoad(String a0) { }
    default void onSplashAdClicked(com.velrilio.sdk.models.AdInfo a0) { }
    default void onSplashClosed(com.velrilio.sdk.models.AdInfo a0, com.velrilio.sdk.splash.IWMSplashEyeAd a1) { }
}
