package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTAdManager {
    public com.bytedance.sdk.openadsdk.TTAdNative createAdNative(android.app.Activity a0) { return new com.bytedance.sdk.openadsdk.TTAdNative(); }
    public void requestPermissionIfNecessary(android.app.Activity a0) { }
}
