package com.bun.miitmdid.core;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class MdidSdkHelper {
    /**
     * This returns 0 and never calls the listener, unlike the real helper, which reports the IDs
     * through OnSupport.
     */
    public static int InitSdk(android.content.Context a0, boolean a1, com.bun.miitmdid.interfaces.IIdentifierListener a2) { return 0; }
    public static class InitSdk {
    }
}
