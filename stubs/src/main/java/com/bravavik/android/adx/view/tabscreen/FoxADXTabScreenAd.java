package com.bravavik.android.adx.view.tabscreen;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXTabScreenAd {
    public int getECPM() { return 0; }
    public com.bravavik.android.adx.base.FoxADXADBean getFoxADXADBean() { return null; }
    public void setLoadAdInteractionListener(com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenAd.LoadAdInteractionListener a0) { }
    public void openActivity(com.bravavik.android.adx.base.FoxADXADBean a0) { }
    public void setWinPrice(String a0, int a1, com.bravavik.android.adx.base.FoxADXConstant.CURRENCY a2) { }
    public interface LoadAdInteractionListener {
        default void onAdLoadSuccess() { }
        default void onAdLoadFailed() { }
        default void onAdExposure() { }
        default void onAdClick() { }
        default void onAdCloseClick() { }
        default void onAdMessage(com.bravavik.android.view.bean.MessageData a0) { }
        default void onAdActivityClose(String a0) { }
    }
}
