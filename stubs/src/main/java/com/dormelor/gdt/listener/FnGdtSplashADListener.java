package com.dormelor.gdt.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface FnGdtSplashADListener {
    default void onADClicked() { }
    default void onADDismissed() { }
    default void onADPresent() { }
    default void onADTick(long a0) { }
    default void onADExposure() { }
    default void onRequest() { }
    default void onADLoaded(long a0) { }
    default void onNoAD(int a0, String a1) { }
}
