package pro.dxys.ad.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface OnAdSdkRewardListener {
    default void onAdShow() { }
    default void onAdClick() { }
    default void onVideoCached() { }
    default void onReward() { }
    default void onAdClose(boolean a0) { }
    default void onVideoComplete() { }
    default void onAdLoad() { }
    default void onError(String a0) { }
}
