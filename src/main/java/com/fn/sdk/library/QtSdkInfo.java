/*
 * Four static getters return fixed string literals; nothing is computed or stored, so every call
 * gives the same value.
 */
package com.fn.sdk.library;

/**
 * Fixed identifiers. Each getter returns exactly the literal shown, whatever its name suggests.
 */
public class QtSdkInfo {

    public static String getVersionName() {
        return "20";
    }

    public static String getPlatformId() {
        return "20";
    }

    public static String getChannelId() {
        return "com.tt.qt";
    }

    public static String getPackageName() {
        return "1.0.0";
    }


}
