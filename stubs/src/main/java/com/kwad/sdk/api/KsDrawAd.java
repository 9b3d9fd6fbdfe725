package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsDrawAd {
    /**
     * Null in this stub, unlike the SDK, which returns the ad's view.
     */
    public android.view.View getDrawView(android.content.Context a0) { return null; }
    public void setAdInteractionListener(com.kwad.sdk.api.KsDrawAd.AdInteractionListener a0) { }
    public interface AdInteractionListener {
        default void onAdClicked() { }
        default void onAdShow() { }
        default void onVideoPlayEnd() { }
        default void onVideoPlayError() { }
        default void onVideoPlayPause() { }
        default void onVideoPlayResume() { }
        default void onVideoPlayStart() { }
    }
}
