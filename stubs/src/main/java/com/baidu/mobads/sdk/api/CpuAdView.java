package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class CpuAdView extends android.widget.FrameLayout {
    public void requestData() { }
    public CpuAdView(android.content.Context context) { super(context); }
    public interface CpuAdViewInternalStatusListener {
        default void loadDataError(String a0) { }
        default void onAdClick() { }
        default void onAdImpression(String a0) { }
        default void onContentClick() { }
        default void onContentImpression(String a0) { }
        default void onExitLp() { }
        default void onLpContentStatus(java.util.Map<String, Object> a0) { }
    }
}
