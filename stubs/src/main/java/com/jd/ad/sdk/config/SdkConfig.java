package com.jd.ad.sdk.config;

/** Stand-in for the JD ad SDK's remote config: none comes from the network, so location refresh is off (0). */
public class SdkConfig {
    public static long getLocationInterval() {
        return 0;
    }
}
