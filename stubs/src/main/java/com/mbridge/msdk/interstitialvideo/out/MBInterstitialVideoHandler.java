package com.mbridge.msdk.interstitialvideo.out;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class MBInterstitialVideoHandler {
    public void load() { }
    public void show() { }
}
