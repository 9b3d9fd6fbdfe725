package com.velrilio.sdk.reward;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface WMRewardAdListener {
    default void onVideoAdLoadSuccess(String a0) { }
    default void onVideoAdPlayStart(com.velrilio.sdk.models.AdInfo a0) { }
    default void onVideoAdPlayEnd(com.velrilio.sdk.models.AdInfo a0) { }
    default void onVideoRewarded(com.velrilio.sdk.models.AdInfo a0, com.velrilio.sdk.reward.WMRewardInfo a1) { }
    default void onVideoAdClicked(com.velrilio.sdk.models.AdInfo a0) { }
    default void onVideoAdClosed(com.velrilio.sdk.models.AdInfo a0) { }
    default void onVideoAdLoadError(com.velrilio.sdk.WindMillError a0, String a1) { }
    default void onVideoAdPlayError(com.velrilio.sdk.WindMillError a0, String a1) { }
}
