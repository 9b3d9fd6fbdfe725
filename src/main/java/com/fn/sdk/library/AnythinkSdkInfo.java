/*
 * Fixed string identifiers for a third-party ad SDK, each returned by a static getter: code and
 * build numbers, version, package name, API class name and the name of its init method.
 */
package com.fn.sdk.library;

public class AnythinkSdkInfo {

    public static String getSdkCode() {
        return "10";
    }

    public static String getSdkBuild() {
        return "10";
    }

    public static String getPackageName() {
        return "com.anythink.core";
    }

    public static String getSdkVersion() {
        return "5.7.54";
    }

    public static String getApiClassName() {
        return "api.ATSDK";
    }

    public static String getInitMethodName() {
        return "init";
    }
}
