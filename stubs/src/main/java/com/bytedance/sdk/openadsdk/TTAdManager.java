package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTAdManager {
    public void createAdNative(android.app.Activity a0) { }
    public void requestPermissionIfNecessary(android.app.Activity a0) { }
}
