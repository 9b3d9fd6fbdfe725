package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTNativeExpressAd {
    public android.view.View getExpressAdView() { return null; }
    public void setDislikeCallback(android.app.Activity a0, com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback a1) { }
    public void setExpressInteractionListener(com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener a0) { }
    public int getInteractionType() { return 0; }
    public void setDownloadListener(com.bytedance.sdk.openadsdk.TTAppDownloadListener a0) { }
    /**
     * Renders nothing, so the listener never gets onRenderSuccess or onRenderFail, which the
     * Pangle SDK sends after a render; getExpressAdView likewise gives null, not the ad's view.
     */
    public void render() { }
    public void setVideoAdListener(com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener a0) { }
    public void setCanInterruptVideoPlay(boolean a0) { }
    public void destroy() { }
    public interface ExpressVideoAdListener {
        default void onVideoLoad() { }
        default void onVideoError(int a0, int a1) { }
        default void onVideoAdStartPlay() { }
        default void onVideoAdPaused() { }
        default void onVideoAdContinuePlay() { }
        default void onProgressUpdate(long a0, long a1) { }
        default void onVideoAdComplete() { }
        default void onClickRetry() { }
    }
    public interface ExpressAdInteractionListener {
        default void onAdClicked(android.view.View a0, int a1) { }
        default void onAdShow(android.view.View a0, int a1) { }
        default void onRenderFail(android.view.View a0, String a1, int a2) { }
        default void onRenderSuccess(android.view.View a0, float a1, float a2) { }
    }
}
