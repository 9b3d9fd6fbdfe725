package com.dormelor.gdt.moduleAd;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnGdtInterstitialAd {
    public void exec() { }
    public FnGdtInterstitialAd() { }
    public FnGdtInterstitialAd(android.app.Activity a0, String a1, String a2, com.dormelor.gdt.listener.FnUnifiedInterstitialADListener a3) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void show() { }
    public com.qq.e.ads.interstitial2.UnifiedInterstitialAD unifiedInterstitialAD;
}
