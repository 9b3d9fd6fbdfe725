/*
 * Static getters that return fixed strings. getChannelPackage names this SDK's own channel model
 * package, while getMbridgePackage names the third-party package root.
 */
package com.fn.sdk.library;

/**
 * Fixed identifiers for this channel build. The package name is the one used in reflective
 * lookups.
 */
public class MbridgeSdkInfo {


    public static String getChannelPackage() {
        return "com.fn.sdk.sdk.model.f23";
    }

    public static String getChannelVersionCode() {
        return "23";
    }

    public static String getSdkVersionCode() {
        return "23";
    }

    public static String getVersionName() {
        return "1.0";
    }

    public static String getMbridgePackage() {
        return "com.mbridge.msdk";
    }
}
