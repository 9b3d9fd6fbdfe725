/*
 * Returns fixed channel metadata: the code "13" from both code getters, a version string and a
 * package name.
 */
package com.fn.sdk.library;

public class ChannelMeta {
    public static String getChannelCodeA() {
        return "13";
    }
    public static String getChannelCodeB() {
        return "13";
    }
    public static String getChannelVersion() {
        return "1.0.5";
    }
    public static String getChannelPackage() {
        return "com.alibaba.sdk.android.cloudcode";
    }
}
