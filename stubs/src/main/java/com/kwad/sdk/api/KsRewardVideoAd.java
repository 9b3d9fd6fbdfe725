package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsRewardVideoAd {
    /**
     * Plays nothing and fires no interaction callback, unlike the SDK's method, which shows the
     * video.
     */
    public void showRewardVideoAd(android.app.Activity a0, Object a1) { }
    /**
     * Always false, unlike the SDK's method, which reports whether the loaded ad can still be
     * shown.
     */
    public boolean isAdEnable() { return false; }
    public void setRewardAdInteractionListener(com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener a0) { }
    public interface RewardAdInteractionListener {
        default void onPageDismiss() { }
        default void onVideoPlayError(int a0, int a1) { }
        default void onVideoPlayEnd() { }
        default void onVideoPlayStart() { }
        default void onVideoSkipToEnd(long a0) { }
        default void onRewardVerify() { }
        default void onExtraRewardVerify(int a0) { }
        default void onRewardStepVerify(int a0, int a1) { }
        default void onAdClicked() { }
    }
}
