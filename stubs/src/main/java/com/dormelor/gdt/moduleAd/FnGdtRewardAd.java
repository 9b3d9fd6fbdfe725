package com.dormelor.gdt.moduleAd;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnGdtRewardAd {
    public void exec() { }
    public FnGdtRewardAd() { }
    public FnGdtRewardAd(android.content.Context a0, String a1, String a2, Object a3) { }
    public void init() { }
    public void show() { }
    public com.qq.e.ads.rewardvideo.RewardVideoAD rewardVideoAD;
}
