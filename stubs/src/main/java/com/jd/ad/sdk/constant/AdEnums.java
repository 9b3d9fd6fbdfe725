package com.jd.ad.sdk.constant;

/** Stand-in for the JD ad SDK's enums. */
public class AdEnums {
    /** The ad formats. */
    public enum AdType {
        SPLASH, INTERSTITIAL, BANNER, FEED
    }
}
