package com.jd.ad.sdk.constant;

/** Stand-in for the JD ad SDK's enums. */
public class AdEnums {
    /** The ad formats. */
    public enum AdType {
        SPLASH, INTERSTITIAL, BANNER, FEED
    }

    /** Where an ad comes from (AN: the ad network). */
    public enum AdSource {
        AN
    }

    /** The format of a numeric ad type, SPLASH when unknown. */
    public static AdType toAdType(int type) {
        AdType[] all = AdType.values();
        return type >= 0 && type < all.length ? all[type] : AdType.SPLASH;
    }
}
