package com.mbridge.msdk.foundation.same.net.config;

/** Stand-in for Mintegral's endpoints. */
public class UrlConfig {
    private static final UrlConfig INSTANCE = new UrlConfig();
    public String wallStyleUrl = "https://setting.mbridge.example/appwall/style";

    public static UrlConfig getInstance() {
        return INSTANCE;
    }
}
