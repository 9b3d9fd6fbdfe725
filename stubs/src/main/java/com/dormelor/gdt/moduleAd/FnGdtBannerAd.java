package com.dormelor.gdt.moduleAd;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnGdtBannerAd {
    public FnGdtBannerAd() { }
    public FnGdtBannerAd(android.app.Activity a0, String a1, String a2, com.dormelor.gdt.listener.FnUnifiedBannerADListener a3) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void destroy() { }
    public void exec() { }
    public com.qq.e.ads.banner2.UnifiedBannerView banner;
}
