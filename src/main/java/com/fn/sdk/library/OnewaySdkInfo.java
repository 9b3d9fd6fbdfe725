package com.fn.sdk.library;

/**
 * Fixed identity values for the Oneway channel; the adapter id and version code are the same
 * string.
 */
public class OnewaySdkInfo {
    public static String getPackageName() {
        return "mobi.oneway.export";
    }

    public static String getVersion() {
        return "2.5.2";
    }

    public static String getAdapterId() {
        return "8";
    }

    public static String getSdkVersionCode() {
        return "8";
    }

    public static String getSdkName() {
        return "Ad.OnewaySdk";
    }
}
