package com.jd.ad.sdk.manager;

import com.jd.ad.sdk.entity.AdConfig;

/** Stand-in for the JD ad SDK's config holder: none comes from the network, so the default config. */
public class ConfigManager {
    private static final AdConfig CONFIG = new AdConfig();

    public static AdConfig getConfig() {
        return CONFIG;
    }
}
