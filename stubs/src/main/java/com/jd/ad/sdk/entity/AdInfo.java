package com.jd.ad.sdk.entity;

/** Stand-in for the JD ad SDK's ad facts: what a click does (action "1": open), the app and the landing page. */
public class AdInfo {
    protected String clickAction;
    protected String appPackage;
    protected String landingUrl;

    public String getClickAction() { return clickAction; }
    public String getAppPackage() { return appPackage; }
    public String getLandingUrl() { return landingUrl; }
}
