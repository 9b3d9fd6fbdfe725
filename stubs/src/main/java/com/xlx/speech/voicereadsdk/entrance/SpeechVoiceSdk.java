package com.xlx.speech.voicereadsdk.entrance;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class SpeechVoiceSdk {
    public static com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk getAdManger() { return new com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk(); }
    public void showVoiceAd(android.app.Activity a0, com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener a1) { }
}
