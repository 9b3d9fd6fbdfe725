package com.dormelor.gdt.moduleAd;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnGdtSplashAd {
    public FnGdtSplashAd() { }
    public FnGdtSplashAd(android.app.Activity a0, String a1, String a2, com.dormelor.gdt.listener.FnGdtSplashADListener a3) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public com.qq.e.ads.splash.SplashAD splashAD;
}
