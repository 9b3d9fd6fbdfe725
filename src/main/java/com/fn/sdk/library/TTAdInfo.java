/*
 * Returns fixed strings describing the ad SDK: type and channel ids, its package, version, and the
 * class names of its SDK entry and config builder.
 */
package com.fn.sdk.library;

public class TTAdInfo {

    public static String getTypeId() {
        return "7";
    }

    public static String getChannelId() {
        return "7";
    }

    public static String getPackageName() {
        return "com.bytedance.sdk.openadsdk";
    }

    public static String getVersionName() {
        return "3.9.0.5";
    }

    public static String getSdkClassName() {
        return "TTAdSdk";
    }

    public static String getConfigBuilderName() {
        return "TTAdConfig$Builder";
    }
}
