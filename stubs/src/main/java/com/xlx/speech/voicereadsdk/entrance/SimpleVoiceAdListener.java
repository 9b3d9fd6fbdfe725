package com.xlx.speech.voicereadsdk.entrance;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface SimpleVoiceAdListener {
    default void onAdError(int a0) { }
    default void onRewardVerify(String a0, float a1, int a2) { }
    default void onAdClose() { }
}
