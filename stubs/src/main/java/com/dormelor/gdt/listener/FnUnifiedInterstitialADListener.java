package com.dormelor.gdt.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface FnUnifiedInterstitialADListener {
    default void adApiError() { }
    default void onNoAD(int a0, String a1) { }
    default void onADOpened() { }
    default void onADExposure() { }
    default void onADClicked() { }
    default void onADLeftApplication() { }
    default void onADClosed() { }
    default void onADReceive() { }
    default void onRenderSuccess() { }
    default void onRenderFail() { }
    default void onVideoCached() { }
    default void onRequest() { }
}
