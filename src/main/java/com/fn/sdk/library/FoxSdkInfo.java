/*
 * Four static getters that return fixed strings: the API version, the protocol version, the
 * channel package and the SDK version name.
 */
package com.fn.sdk.library;

/**
 * SDK 常量类
 */

public class FoxSdkInfo {

    public static String getApiVersion(){
        return "26";
    }

    public static String getProtocolVersion(){
        return "26";
    }

    public static String getChannelPackage(){
        return "com.bravavik.android";
    }

    public static String getSdkVersionName(){
        return "1.0";
    }
}
