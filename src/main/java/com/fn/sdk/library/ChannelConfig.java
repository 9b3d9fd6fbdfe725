/*
 * Static accessors return fixed channel metadata strings: a nested builder class name, two SDK
 * version values (both "17"), a package name and a version name.
 */
package com.fn.sdk.library;

/**
 * 描述：渠道核心类中的一些配置信息
 */
public class ChannelConfig {

    public static String getConfigBuilderClass() {
        return "com.dormelor.sdk.DormeLorConf$Builder";
    }

    public static String getMinSdkVersion() {
        return "17";
    }

    public static String getTargetSdkVersion() {
        return "17";
    }

    public static String getPackageName() {
        return "com.dormelor.sdk";
    }

    public static String getVersionName() {
        return "5.0.1";
    }
}
