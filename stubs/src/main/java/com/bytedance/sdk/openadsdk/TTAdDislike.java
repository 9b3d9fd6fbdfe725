package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTAdDislike {
    public interface DislikeInteractionCallback {
        default void onShow() { }
        default void onSelected(int a0, String a1, boolean a2) { }
        default void onCancel() { }
    }
}
