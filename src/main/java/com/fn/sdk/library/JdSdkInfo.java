/*
 * Supplies fixed strings describing one third-party ad SDK: the name of its nested config builder
 * class, package name, version, adapter id and version code.
 */
package com.fn.sdk.library;

public class JdSdkInfo {
    public static String getConfigClassName() {
        // The $ separates a nested class in the binary name form that Class.forName accepts.
        return "com.jd.ad.sdk.JadYunSdkConfig$Builder";
    }

    public static String getPackageName() {
        return "com.jd.ad.sdk";
    }

    public static String getVersion() {
        return "1.3.0";
    }

    public static String getAdapterId() {
        return "21";
    }

    public static String getSdkVersionCode() {
        return "21";
    }
}
