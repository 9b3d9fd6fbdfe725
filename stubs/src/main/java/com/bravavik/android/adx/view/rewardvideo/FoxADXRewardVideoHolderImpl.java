package com.bravavik.android.adx.view.rewardvideo;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXRewardVideoHolderImpl {
    public void setCached(boolean a0) { }
    public void loadAd(int a0, String a1, com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoHolder.LoadAdListener a2) { }
}
