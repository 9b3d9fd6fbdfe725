package com.anythink.rewardvideo.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface ATRewardVideoExListener {
    default void onRewardedVideoAdLoaded() { }
    default void onRewardedVideoAdFailed(com.anythink.core.api.AdError a0) { }
    default void onRewardedVideoAdPlayStart(com.anythink.core.api.ATAdInfo a0) { }
    default void onRewardedVideoAdPlayEnd(com.anythink.core.api.ATAdInfo a0) { }
    default void onRewardedVideoAdPlayFailed(com.anythink.core.api.AdError a0, com.anythink.core.api.ATAdInfo a1) { }
    default void onRewardedVideoAdPlayClicked(com.anythink.core.api.ATAdInfo a0) { }
    default void onReward(com.anythink.core.api.ATAdInfo a0) { }
    default void onRewardedVideoAdClosed(com.anythink.core.api.ATAdInfo a0) { }
    default void onDeeplinkCallback(com.anythink.core.api.ATAdInfo a0, boolean a1) { }
    default void onDownloadConfirm(android.content.Context a0, com.anythink.core.api.ATAdInfo a1, com.anythink.core.api.ATNetworkConfirmInfo a2) { }
}
