package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface NativeADEventListener {
    default void onADError(com.qq.e.comm.util.AdError a0) { }
    default void onADExposed() { }
    default void onADClicked() { }
    default void onADStatusChanged() { }
}
