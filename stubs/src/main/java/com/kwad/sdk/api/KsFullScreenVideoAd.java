package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsFullScreenVideoAd {
    /**
     * Always false in this stub, unlike the SDK, where it reports whether the ad can be shown.
     */
    public boolean isAdEnable() { return false; }
    public void setFullScreenVideoAdInteractionListener(com.kwad.sdk.api.KsFullScreenVideoAd.FullScreenVideoAdInteractionListener a0) { }
    public void showFullScreenVideoAd(android.app.Activity a0, com.kwad.sdk.api.KsVideoPlayConfig a1) { }
    public interface FullScreenVideoAdInteractionListener {
        default void onAdClicked() { }
        default void onPageDismiss() { }
        default void onVideoPlayError(int a0, int a1) { }
        default void onVideoPlayStart() { }
        default void onVideoPlayEnd() { }
        default void onSkippedVideo() { }
    }
}
