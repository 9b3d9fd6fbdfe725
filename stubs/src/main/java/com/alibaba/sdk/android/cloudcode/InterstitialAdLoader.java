package com.alibaba.sdk.android.cloudcode;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface InterstitialAdLoader {
    default boolean isReadyToShow() { return false; }
    default void show() { }
    default void setAdLoadListener(com.alibaba.sdk.android.cloudcode.AdLoadListener a0) { }
    default void setAdInteractListener(com.alibaba.sdk.android.cloudcode.InterstitialAdLoader.AdInteractListener a0) { }
    default void loadAd() { }
    default Object setAdSlot(com.alibaba.sdk.android.cloudcode.AdSlot a0) { return null; }
    public interface AdInteractListener {
        default void onClicked() { }
        default void onShowed() { }
        default void onClosed() { }
        default void onAction(int a0, int a1) { }
    }
}
