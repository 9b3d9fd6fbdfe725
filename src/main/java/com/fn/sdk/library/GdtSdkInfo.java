/*
 * Supplies fixed strings describing one third-party ad SDK: package name, version, adapter id and
 * version code.
 */
package com.fn.sdk.library;

public class GdtSdkInfo {
    public static String getPackageName() {
        return "com.qq.e.ads";
    }

    public static String getVersion() {
        return "4.410.1280";
    }

    public static String getAdapterId() {
        return "4";
    }

    public static String getSdkVersionCode() {
        return "4";
    }
}
