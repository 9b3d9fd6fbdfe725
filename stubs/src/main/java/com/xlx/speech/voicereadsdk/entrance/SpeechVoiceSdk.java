package com.xlx.speech.voicereadsdk.entrance;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class SpeechVoiceSdk {
    public static Object getAdManger() { return null; }
}
