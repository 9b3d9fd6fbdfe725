package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface NativeADMediaListener {
    default void onVideoInit() { }
    default void onVideoLoading() { }
    default void onVideoReady() { }
    default void onVideoLoaded(int a0) { }
    default void onVideoStart() { }
    default void onVideoPause() { }
    default void onVideoResume() { }
    default void onVideoCompleted() { }
    default void onVideoStop() { }
    default void onVideoClicked() { }
    default void onVideoError(com.qq.e.comm.util.AdError a0) { }
}
