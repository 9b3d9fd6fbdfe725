package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTSplashAd {
    public void setSplashInteractionListener(com.bytedance.sdk.openadsdk.TTSplashAd.AdInteractionListener a0) { }
    /**
     * Null here; the Pangle SDK returns the splash ad's view.
     */
    public android.view.View getSplashView() { return null; }
    public interface AdInteractionListener {
        default void onAdClicked(android.view.View a0, int a1) { }
        default void onAdShow(android.view.View a0, int a1) { }
        default void onAdSkip() { }
        default void onAdTimeOver() { }
    }
}
