package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad: a load answers its listener with an error.
 */
public class TTAdNative {
    /**
     * This calls the listener's onError at once, inside this call and on the calling thread, with
     * code -1. Pangle instead requests an ad over the network and answers later. The other loads
     * below do the same.
     */
    public void loadFullScreenVideoAd(com.bytedance.sdk.openadsdk.AdSlot adSlot, com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadSplashAd(com.bytedance.sdk.openadsdk.AdSlot adSlot, com.bytedance.sdk.openadsdk.TTAdNative.SplashAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadNativeExpressAd(com.bytedance.sdk.openadsdk.AdSlot adSlot, com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadRewardVideoAd(com.bytedance.sdk.openadsdk.AdSlot adSlot, com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadExpressDrawFeedAd(com.bytedance.sdk.openadsdk.AdSlot adSlot, com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public interface RewardVideoAdListener {
        default void onError(int a0, String a1) { }
        default void onRewardVideoAdLoad(com.bytedance.sdk.openadsdk.TTRewardVideoAd a0) { }
        default void onRewardVideoCached() { }
        default void onRewardVideoCached(com.bytedance.sdk.openadsdk.TTRewardVideoAd a0) { }
    }
    public interface SplashAdListener {
        default void onError(int a0, String a1) { }
        default void onTimeout() { }
        default void onSplashAdLoad(com.bytedance.sdk.openadsdk.TTSplashAd a0) { }
    }
    public interface FullScreenVideoAdListener {
        default void onError(int a0, String a1) { }
        default void onFullScreenVideoAdLoad(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd a0) { }
        default void onFullScreenVideoCached() { }
        default void onFullScreenVideoCached(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd a0) { }
    }
    public interface NativeExpressAdListener {
        default void onError(int a0, String a1) { }
        default void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> a0) { }
    }
}
