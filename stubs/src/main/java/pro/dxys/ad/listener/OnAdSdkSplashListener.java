package pro.dxys.ad.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface OnAdSdkSplashListener {
    default void onAdClick() { }
    default void onAdLoaded() { }
    default void onAdShow() { }
    default void onComplete(Boolean a0, String a1) { }
}
