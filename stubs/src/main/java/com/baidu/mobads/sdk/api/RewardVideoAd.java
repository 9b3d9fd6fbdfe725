package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class RewardVideoAd {
    public void load() { }
    public void show() { }
    /**
     * Always false in this stub, unlike Baidu's, which is true once an ad has loaded.
     */
    public boolean isReady() { return false; }
    public interface RewardVideoAdListener {
        default void onAdLoaded() { }
        default void onVideoDownloadSuccess() { }
        default void onAdShow() { }
        default void onAdClick() { }
        default void onAdClose(float a0) { }
        default void playCompletion() { }
        default void onVideoDownloadFailed() { }
        default void onAdSkip(float a0) { }
        default void onAdFailed(String a0) { }
        default void onRewardVerify(boolean a0) { }
    }
}
