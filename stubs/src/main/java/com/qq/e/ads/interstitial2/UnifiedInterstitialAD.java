package com.qq.e.ads.interstitial2;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class UnifiedInterstitialAD {
    public void showFullScreenAD(android.app.Activity a0) { }
    public void loadFullScreenAD() { }
    public int getECPM() { return 0; }
}
