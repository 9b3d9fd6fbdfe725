package com.jd.ad.sdk.imp.interstitial;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JadInterstitial {
    public void showInterstitialAd(android.app.Activity a0) { }
    public void loadAd() { }
    public void destroy() { }
}
