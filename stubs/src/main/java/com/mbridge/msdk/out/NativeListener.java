package com.mbridge.msdk.out;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface NativeListener {
    public interface NativeAdListener {
        default void onAdClick(com.mbridge.msdk.out.Campaign a0) { }
        default void onAdLoadError(String a0) { }
        default void onAdFramesLoaded(java.util.List<Frame> a0) { }
        default void onAdLoaded(java.util.List<Campaign> a0, int a1) { }
        default void onLoggingImpression(int a0) { }
    }
    public interface NativeTrackingListener {
        default void onDismissLoading(com.mbridge.msdk.out.Campaign a0) { }
        default void onDownloadFinish(com.mbridge.msdk.out.Campaign a0) { }
        default void onDownloadProgress(int a0) { }
        default void onDownloadStart(com.mbridge.msdk.out.Campaign a0) { }
        default boolean onInterceptDefaultLoadingDialog() { return false; }
        default void onShowLoading(com.mbridge.msdk.out.Campaign a0) { }
        default void onFinishRedirection(com.mbridge.msdk.out.Campaign a0, String a1) { }
        default void onRedirectionFailed(com.mbridge.msdk.out.Campaign a0, String a1) { }
        default void onStartRedirection(com.mbridge.msdk.out.Campaign a0, String a1) { }
    }
}
