package com.velrilio.sdk.interstitial;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WMInterstitialAd {
    public void setInterstitialAdListener(com.velrilio.sdk.interstitial.WMInterstitialAdListener a0) { }
    public void loadAd() { }
    public boolean isReady() { return false; }
    public void show(android.app.Activity a0, Object a1) { }
}
