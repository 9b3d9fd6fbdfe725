package com.bravavik.android.adx.view.rewardvideo;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXRewardVideoAd {
    public com.bravavik.android.adx.base.FoxADXADBean getFoxADXADBean() { return null; }
    public void setLoadVideoAdInteractionListener(com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoAd.LoadVideoAdInteractionListener a0) { }
    public int getECPM() { return 0; }
    public void openActivity(com.bravavik.android.adx.base.FoxADXADBean a0) { }
    public void setWinPrice(String a0, int a1, com.bravavik.android.adx.base.FoxADXConstant.CURRENCY a2) { }
    public interface LoadVideoAdInteractionListener {
        default void onAdExposure() { }
        default void onAdCloseClick() { }
        default void onAdActivityClose(String a0) { }
        default void onAdLoadSuccess() { }
        default void onAdLoadFailed() { }
        default void onAdReward(boolean a0) { }
        default void onAdClick() { }
        default void onAdMessage(com.bravavik.android.view.bean.MessageData a0) { }
        default void onAdTimeOut() { }
        default void onAdJumpClick() { }
    }
}
