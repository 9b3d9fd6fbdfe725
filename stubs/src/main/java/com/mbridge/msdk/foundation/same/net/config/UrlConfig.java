package com.mbridge.msdk.foundation.same.net.config;

/** Stand-in for Mintegral's endpoints. */
public class UrlConfig {
    private static final UrlConfig INSTANCE = new UrlConfig();
    public String wallStyleUrl = "https://setting.mbridge.example/appwall/style";
    public String primaryUrl = "https://net.mbridge.example/openapi/ad/v3";
    public String secondaryUrl = "https://net2.mbridge.example/openapi/ad/v3";
    private boolean secondary;

    public static UrlConfig getInstance() {
        return INSTANCE;
    }

    public boolean useSecondaryHost() {
        return secondary;
    }
}
