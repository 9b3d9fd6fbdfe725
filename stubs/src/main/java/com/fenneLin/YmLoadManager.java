package com.fenneLin;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad: a load answers its listener with an error.
 */
public class YmLoadManager {
    public void loadRewardAd(com.fenneLin.YmScene scene, com.fenneLin.YmLoadManager.RewardAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
    public interface RewardAdListener {
        default void onError(int a0, String a1) { }
        default void onRewardAdLoad(com.fenneLin.YmRewardAd a0) { }
    }
}
