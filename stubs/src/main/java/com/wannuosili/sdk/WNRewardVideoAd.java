package com.wannuosili.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WNRewardVideoAd {
    public void setInteractionListener(com.wannuosili.sdk.WNRewardVideoAd.InteractionListener a0) { }
    public void showRewardVideoAd(android.app.Activity a0) { }
    public interface RewardVideoAdListener {
        default void onError(int a0, String a1) { }
        default void onLoad(com.wannuosili.sdk.WNRewardVideoAd a0) { }
    }
    public interface InteractionListener {
        default void onAdClose() { }
        default void onAdShow() { }
        default void onAdClick() { }
        default void onVideoComplete() { }
        default void onRewardVerify(boolean a0, int a1, String a2) { }
    }
}
