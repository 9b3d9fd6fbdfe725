package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsInterstitialAd {
    public void setAdInteractionListener(com.kwad.sdk.api.KsInterstitialAd.AdInteractionListener a0) { }
    /**
     * Shows nothing and fires no listener callback, unlike the SDK's method, which displays the
     * ad.
     */
    public void showInterstitialAd(android.app.Activity a0, com.kwad.sdk.api.KsVideoPlayConfig a1) { }
    public interface AdInteractionListener {
        default void onAdClicked() { }
        default void onAdShow() { }
        default void onAdClosed() { }
        default void onPageDismiss() { }
        default void onSkippedAd() { }
        default void onVideoPlayStart() { }
        default void onVideoPlayEnd() { }
        default void onVideoPlayError(int a0, int a1) { }
    }
}
