package pro.dxys.ad.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface OnAdSdkDialogListener {
    default void onLoaded() { }
    default void onAdShow() { }
    default void onAdClick() { }
    default void onAdClose() { }
    default void onError(String a0) { }
}
