package com.xlx.speech.voicereadsdk.bean;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class AdReward {
    public void setRewardName(String a0) { }
    public void setRewardCount(float a0) { }
}
