package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsSplashScreenAd {
    public boolean isAdEnable() { return false; }
    /**
     * Returns null and keeps no listener, where the SDK returns the splash view to be added to the
     * layout.
     */
    public android.view.View getView(android.app.Activity a0, com.kwad.sdk.api.KsSplashScreenAd.SplashScreenAdInteractionListener a1) { return null; }
    public interface SplashScreenAdInteractionListener {
        default void onAdClicked() { }
        default void onAdShowError(int a0, String a1) { }
        default void onAdShowStart() { }
        default void onAdShowEnd() { }
        default void onSkippedAd() { }
        default void onDownloadTipsDialogShow() { }
        default void onDownloadTipsDialogCancel() { }
        default void onDownloadTipsDialogDismiss() { }
    }
}
