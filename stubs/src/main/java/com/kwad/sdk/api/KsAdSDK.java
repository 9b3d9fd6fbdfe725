package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsAdSDK {
    /**
     * Empty here, while the SDK's init sets the SDK up.
     */
    public static void init(android.app.Activity a0, com.kwad.sdk.api.SdkConfig a1) { }
}
