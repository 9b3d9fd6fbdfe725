package com.yd.base.interfaces;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface AdViewVideoListener {
    default void onVideoPrepared() { }
    default void onAdShow() { }
    default void onVideoReward(double a0) { }
    default void onVideoCompleted() { }
    default void onAdFailed(com.yd.config.exception.YdError a0) { }
    default void onAdClose() { }
    default void onAdClick(String a0) { }
    default void onSkipVideo() { }
}
