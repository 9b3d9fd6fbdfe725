/*
 * Static getters that return fixed push-channel identifiers: two code strings, the package name of
 * the JPush init model and a version name.
 */
package com.fn.sdk.library;

/**
 * 获取版本信息（渠道聚合版本）
 */
public class JPushSdkInfo {

    /**
     * Fixed values; every call returns the same string.
     */
    public static String getSdkCode() {
        return "19";
    }

    public static String getChannelCode() {
        return "19";
    }

    public static String getPushPackage() {
        return "com.fn.sdk.sdk.initmodel.push.model.jpush";
    }

    public static String getVersionName() {
        return "1.0.0";
    }
}
