/*
 * Returns fixed metadata for one channel: the code "5" from both code getters, an adapter class
 * name, a version string and a package name.
 */
package com.fn.sdk.library;

public class YdChannelMeta {
    public static String getChannelCodeA() {
        return "5";
    }

    public static String getChannelCodeB() {
        return "5";
    }
    public static String getAdapterClassName() {
        return "manager.YdConfig";
    }
    public static String getChannelVersion() {
        return "5.0.16.1.4157";
    }

    public static String getChannelPackage() {
        return "com.yd.ydsdk";
    }
}
