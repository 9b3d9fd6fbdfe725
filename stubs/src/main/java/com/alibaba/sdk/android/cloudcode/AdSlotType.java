package com.alibaba.sdk.android.cloudcode;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class AdSlotType {
    public static int INTERSTITIAL = 0;
}
