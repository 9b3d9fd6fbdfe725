/*
 * Static identifiers for the Wannuo channel: platform id, SDK type, package name and SDK version,
 * each returned as a constant string.
 */
package com.fn.sdk.library;

/**
 * Fixed identifiers this SDK presents; platform id and SDK type share the same value.
 */
public class WannuoSdkInfo {

    public static String getPlatformId() {
        return "15";
    }

    public static String getSdkType() {
        return "15";
    }

    public static String getPackageName() {
        return "com.wannuosili.sdk";
    }

    public static String getSdkVersion() {
        return "2.4.1";
    }
}
