package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface SplashInteractionListener {
    default void onADLoaded() { }
    default void onAdCacheSuccess() { }
    default void onAdClick() { }
    default void onAdDismissed() { }
    default void onAdFailed(String a0) { }
    default void onAdPresent() { }
    default void onAdCacheFailed() { }
    default void onLpClosed() { }
}
