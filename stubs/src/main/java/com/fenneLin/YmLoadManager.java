package com.fenneLin;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class YmLoadManager {
    public void loadRewardAd(com.fenneLin.YmScene a0, com.fenneLin.YmLoadManager.RewardAdListener a1) { }
    public interface RewardAdListener {
        default void onError(int a0, String a1) { }
        default void onRewardAdLoad(com.fenneLin.YmRewardAd a0) { }
    }
}
