/*
 * Holds the KsAdSDK class names used for reflective lookup, the package they sit under, a version
 * range and an SDK version, all as fixed strings.
 */
package com.fn.sdk.library;

/**
 * Constant class names, package and version strings. Min and max return the same value.
 */
public class KsSdkInfo {

    public static String getSdkEntryClass(){
        return "com.kwad.sdk.api.KsAdSDK";
    }

    public static String getConfigBuilderClass(){
        // The "$" marks Builder as a nested class of SdkConfig, which is the form Class.forName
        // expects.
        return "com.kwad.sdk.api.SdkConfig$Builder";
    }

    public static String getMinVersion() {
        return "6";
    }

    public static String getMaxVersion() {
        return "6";
    }

    public static String getPackageName() {
        return "com.kwad.sdk";
    }

    public static String getSdkVersion() {
        return "3.3.15";
    }
}
