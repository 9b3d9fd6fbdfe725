package com.xlx.speech.voicereadsdk.entrance;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class SimpleVoiceAdListener {
    public void onAdError(int a0) { }
    public void onRewardVerify(String a0, float a1, int a2) { }
    public void onAdClose() { }
}
