package com.dormelor.gdt.moduleAd;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnGdtRewardAd {
    public void exec() { }
    public FnGdtRewardAd() { }
    public FnGdtRewardAd(android.content.Context a0, String a1, String a2, Object a3) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void show() { }
    public com.qq.e.ads.rewardvideo.RewardVideoAD rewardVideoAD;
}
