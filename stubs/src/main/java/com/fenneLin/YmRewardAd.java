package com.fenneLin;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class YmRewardAd {
    public boolean isAdEnable() { return false; }
    public void setRewardAdInteractionListener(com.fenneLin.YmRewardAd.RewardAdInteractionListener a0) { }
    public void showRewardAd(android.app.Activity a0) { }
    public interface RewardAdInteractionListener {
        default void onAdShow() { }
        default void onAdClose() { }
        default void onAdError() { }
        default void onAdComplete() { }
        default void onAdSkipped() { }
        default void onAdClick() { }
        default void onRewardVerify() { }
    }
}
