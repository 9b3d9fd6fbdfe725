/*
 * Fixed metadata for the commonsdk integration: the init class name, package name, version name,
 * and the minimum and target SDK levels as strings.
 */
package com.fn.sdk.library;

public class UmengSdkInfo {

    public static String getInitClassName() {
        return "UMConfigure";
    }

    public static String getMinSdkVersion() {
        return "24";
    }

    public static String getTargetSdkVersion() {
        return "24";
    }

    public static String getPackageName() {
        return "com.umeng.commonsdk";
    }

    public static String getVersionName() {
        return "6.4.8";
    }
}
