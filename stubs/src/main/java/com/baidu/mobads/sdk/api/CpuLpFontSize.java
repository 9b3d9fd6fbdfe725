package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class CpuLpFontSize {
    public static com.baidu.mobads.sdk.api.CpuLpFontSize valueOf(String a0) { return null; }
    public static int REGULAR = 0;
}
