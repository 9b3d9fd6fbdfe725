package com.dormelor.gdt.moduleAd;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnGdtInterstitialAd {
    public void exec() { }
    public FnGdtInterstitialAd() { }
    public FnGdtInterstitialAd(android.app.Activity a0, String a1, String a2, com.dormelor.gdt.listener.FnUnifiedInterstitialADListener a3) { }
    public void init() { }
    public void show() { }
    public com.qq.e.ads.interstitial2.UnifiedInterstitialAD unifiedInterstitialAD;
}
