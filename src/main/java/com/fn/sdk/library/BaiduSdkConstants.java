/*
 * Supplies fixed version strings and fully qualified class names for Baidu ad SDK types. The three
 * builder names are composed from getApiPackage, so changing that one value moves all of them.
 */
package com.fn.sdk.library;

/**
 * 百度广告SDK相关信息
 */
public class BaiduSdkConstants {

    /**
     * @return 适配版本
     */
    public static String getAdapterVersion() {
        return "16";
    }

    /**
     * @return SDK版本
     */
    public static String getSdkVersion() {
        return "9.16";
    }

    /**
     * @return java包版本
     */
    public static String getMinVersion() { return "16"; }

    /**
     * @return API包名
     */
    public static String getApiPackage() {
        return "com.baidu.mobads.sdk.api";
    }

    /**
     * @return BDAdConfig构建
     */
    public static String getAdConfigBuilderClass() {
        // The $ separator is the JVM binary name of a nested class, the form that reflective
        // lookups such as Class.forName expect; for example this returns
        // "com.baidu.mobads.sdk.api.BDAdConfig$Builder".
        return getApiPackage() + ".BDAdConfig$Builder";
    }

    /**
     * @return RequestParameters构建
     */
    public static String getRequestParametersBuilderClass() {
        return getApiPackage() + ".RequestParameters$Builder";
    }

    public static String getCpuWebRequestParamBuilderClass() {
        return getApiPackage() + ".CPUWebAdRequestParam$Builder";
    }
}
