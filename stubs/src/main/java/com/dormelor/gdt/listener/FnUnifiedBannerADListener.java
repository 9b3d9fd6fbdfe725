package com.dormelor.gdt.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface FnUnifiedBannerADListener {
    default void onADClicked() { }
    default void onADCloseOverlay() { }
    default void onADClosed() { }
    default void onADExposure() { }
    default void onADLeftApplication() { }
    default void onADOpenOverlay() { }
    default void onADReceive() { }
    default void onNoAD(int a0, String a1) { }
    default void onRequest() { }
}
