package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsFeedAd {
    public void setVideoPlayConfig(com.kwad.sdk.api.KsAdVideoPlayConfig a0) { }
    /**
     * Null in this stub, unlike the SDK, which returns the ad's view.
     */
    public android.view.View getFeedView(android.app.Activity a0) { return null; }
    public void setAdInteractionListener(com.kwad.sdk.api.KsFeedAd.AdInteractionListener a0) { }
    public interface AdInteractionListener {
        default void onAdClicked() { }
        default void onAdShow() { }
        default void onDislikeClicked() { }
        default void onDownloadTipsDialogShow() { }
        default void onDownloadTipsDialogDismiss() { }
    }
}
