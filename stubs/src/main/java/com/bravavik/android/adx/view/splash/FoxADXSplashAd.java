package com.bravavik.android.adx.view.splash;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXSplashAd {
    public int getECPM() { return 0; }
    public android.view.View getView() { return null; }
    public com.bravavik.android.adx.base.FoxADXADBean getFoxADXADBean() { return null; }
    public interface LoadAdInteractionListener {
        default void onAdLoadFailed() { }
        default void onAdLoadSuccess() { }
        default void onAdExposure() { }
        default void onAdClick() { }
        default void onAdActivityClose(String a0) { }
        default void onAdJumpClick() { }
        default void onAdTimeOut() { }
        default void onAdMessage(com.bravavik.android.view.bean.MessageData a0) { }
    }
}
