package com.velrilio.sdk;

/** Stand-in for the WindMill ad SDK's entry point: no app id is configured. */
public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public String getAppId() {
        return "";
    }
}
