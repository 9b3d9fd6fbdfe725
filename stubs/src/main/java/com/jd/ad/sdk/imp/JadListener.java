package com.jd.ad.sdk.imp;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface JadListener {
    default void onAdClicked() { }
    default void onAdDismissed() { }
    default void onAdExposure() { }
    default void onAdLoadFailed(int a0, String a1) { }
    default void onAdLoadSuccess() { }
    default void onAdRenderFailed(int a0, String a1) { }
    default void onAdRenderSuccess(android.view.View a0) { }
}
