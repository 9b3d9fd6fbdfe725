/*
 * Returns fixed identifiers for a bundled SDK: code and version code both "25", its package name
 * and the version name.
 */
package com.fn.sdk.library;

public class SdkVersionInfo {
    public static String getSdkCode() {
        return "25";
    }

    public static String getSdkVersionCode() {
        return "25";
    }


    public static String getPackageName() {
        return "com.xlx.speech.voicereadsdk.entrance";
    }

    public static String getVersionName() {
        return "4.4.20";
    }

}
