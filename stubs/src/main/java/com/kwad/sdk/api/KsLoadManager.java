package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad: a load answers its listener with an error.
 */
public class KsLoadManager {
    /**
     * Does nothing with the listener passed as an Object, so no draw-ad result or error ever
     * arrives, unlike the SDK, which answers a draw load.
     */
    public void loadDrawAd(com.kwad.sdk.api.KsScene a0, Object a1) { }
    /**
     * Answers at once on the calling thread with code -1 and "no ad", never with a load result or
     * onRequestResult. The SDK's loader requests ads from the network and reports back later. A
     * null listener is skipped without error.
     */
    public void loadSplashScreenAd(com.kwad.sdk.api.KsScene scene, com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadInterstitialAd(com.kwad.sdk.api.KsScene scene, com.kwad.sdk.api.KsLoadManager.InterstitialAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadFullScreenVideoAd(com.kwad.sdk.api.KsScene scene, com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadFeedAd(com.kwad.sdk.api.KsScene scene, com.kwad.sdk.api.KsLoadManager.FeedAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public void loadRewardVideoAd(com.kwad.sdk.api.KsScene scene, com.kwad.sdk.api.KsLoadManager.RewardVideoAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public interface DrawAdListener {
        default void onDrawAdLoad(java.util.List<KsDrawAd> a0) { }
        default void onError(int a0, String a1) { }
    }
    public interface RewardVideoAdListener {
        default void onError(int a0, String a1) { }
        default void onRewardVideoResult(java.util.List<KsRewardVideoAd> a0) { }
        default void onRewardVideoAdLoad(java.util.List<KsRewardVideoAd> a0) { }
    }
    public interface InterstitialAdListener {
        default void onError(int a0, String a1) { }
        default void onInterstitialAdLoad(java.util.List<KsInterstitialAd> a0) { }
        default void onRequestResult(int a0) { }
    }
    public interface SplashScreenAdListener {
        default void onError(int a0, String a1) { }
        default void onRequestResult(int a0) { }
        default void onSplashScreenAdLoad(com.kwad.sdk.api.KsSplashScreenAd a0) { }
    }
    public interface FeedAdListener {
        default void onError(int a0, String a1) { }
        default void onFeedAdLoad(java.util.List<KsFeedAd> a0) { }
    }
    public interface FullScreenVideoAdListener {
        default void onFullScreenVideoAdLoad(java.util.List<KsFullScreenVideoAd> a0) { }
        default void onError(int a0, String a1) { }
        default void onFullScreenVideoResult(java.util.List<KsFullScreenVideoAd> a0) { }
    }
}
