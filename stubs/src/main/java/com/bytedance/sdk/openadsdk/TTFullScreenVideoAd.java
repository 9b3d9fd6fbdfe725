package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTFullScreenVideoAd {
    public void setFullScreenVideoAdInteractionListener(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener a0) { }
    public void setDownloadListener(com.bytedance.sdk.openadsdk.TTAppDownloadListener a0) { }
    /**
     * This shows nothing and calls no listener, unlike Pangle's ad, which plays the video here.
     */
    public void showFullScreenVideoAd(android.app.Activity a0, int a1, Object a2) { }
    public interface FullScreenVideoAdInteractionListener {
        default void onAdShow() { }
        default void onAdVideoBarClick() { }
        default void onAdClose() { }
        default void onVideoComplete() { }
        default void onSkippedVideo() { }
    }
}
