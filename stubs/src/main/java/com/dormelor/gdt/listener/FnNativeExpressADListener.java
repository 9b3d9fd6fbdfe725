package com.dormelor.gdt.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface FnNativeExpressADListener {
    default void onADClicked(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onADCloseOverlay(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onADClosed(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onADExposure(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onADLeftApplication(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onADLoaded(java.util.List<com.qq.e.ads.nativ.NativeExpressADView> a0) { }
    default void onADOpenOverlay(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onNoAD(int a0, String a1) { }
    default void onRenderFail(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onRenderSuccess(com.qq.e.ads.nativ.NativeExpressADView a0) { }
    default void onRequest() { }
}
