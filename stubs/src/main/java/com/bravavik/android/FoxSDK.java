package com.bravavik.android;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxSDK {
    public static String getSDKName() { return null; }
    public static void init(android.app.Application a0, com.bravavik.android.base.config.FoxConfig a1) { }
}
