package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

/** Stand-in for the JD ad SDK's entry point: the media's privacy controller and app id (none configured). */
public class JadYunSdk {
    public static JadCustomController mCustomController;
    private static String appId = "";

    public static String getAppId() {
        return appId;
    }
}
