package com.velrilio.sdk.interstitial;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface WMInterstitialAdListener {
    default void onInterstitialAdPlayError(com.velrilio.sdk.WindMillError a0, String a1) { }
    default void onInterstitialAdPlayStart(com.velrilio.sdk.models.AdInfo a0) { }
    default void onInterstitialAdPlayEnd(com.velrilio.sdk.models.AdInfo a0) { }
    default void onInterstitialAdLoadSuccess(String a0) { }
    default void onInterstitialAdLoadError(com.velrilio.sdk.WindMillError a0, String a1) { }
    default void onInterstitialAdClicked(com.velrilio.sdk.models.AdInfo a0) { }
    default void onInterstitialAdClosed(com.velrilio.sdk.models.AdInfo a0) { }
}
