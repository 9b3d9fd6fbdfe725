/*
 * Static getters returning fixed channel code, build, domain name and version name strings for one
 * ad channel.
 */
package com.fn.sdk.library;

public class DxysSdkInfo {

    public static String getChannelCode() {
        return "22";
    }

    public static String getChannelBuild() {
        return "22";
    }

    public static String getDomainName() {
        return "pro.dxys.ad";
    }

    public static String getVersionName() {
        return "1.0.1";
    }
}
