package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTRewardVideoAd {
    public void showRewardVideoAd(android.app.Activity a0) { }
    public void setRewardAdInteractionListener(com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener a0) { }
    /**
     * Always 0 here, while the Pangle SDK gives the time at which the loaded ad expires.
     */
    public long getExpirationTimestamp() { return 0L; }
    public interface RewardAdInteractionListener {
        default void onAdShow() { }
        default void onAdVideoBarClick() { }
        default void onAdClose() { }
        default void onVideoComplete() { }
        default void onVideoError() { }
        default void onRewardVerify(boolean a0, int a1, String a2, int a3, String a4) { }
        default void onSkippedVideo() { }
        default void onRewardArrived(boolean a0, int a1, android.os.Bundle a2) { }
    }
}
