package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class RewardVideoAD {
    public boolean isValid() { return false; }
    public void showAD() { }
    public int getECPM() { return 0; }
}
