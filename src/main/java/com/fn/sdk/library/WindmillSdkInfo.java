/*
 * Channel lookup data for WindMill: platform id and channel id return the same string, alongside
 * the fixed package name, version and channel name.
 */
package com.fn.sdk.library;

public class WindmillSdkInfo {
    /**
     * Fixed identifiers for this channel build; every value is a constant.
     */
    public static String getPlatformId() {
        return "2";
    }

    public static String getChannelId() {
        return "2";
    }

    public static String getChannelPackage() {
        return "com.sigmob.windad";
    }

    public static String getChannelVersion() {
        return "3.1.0";
    }

    public static String getChannelName() {
        return "sharedAds";
    }

}
