package com.jd.ad.sdk.model;

/** Stand-in for the JD ad SDK's creative: what a click opens. */
public class AdCreative {
    private String actionType;
    private String deepLink;
    private String clickUrl;
    private String jumpUrl;

    public String getActionType() {
        return actionType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
