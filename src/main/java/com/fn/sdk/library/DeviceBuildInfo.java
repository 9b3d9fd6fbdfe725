/*
 * Static pass-throughs that read android.os.Build fields on each call, with no caching.
 */
package com.fn.sdk.library;

import android.os.Build;

/**
 * Device build facts sent as M-Brand, M-Model and System-Version (see HttpClient.buildHeaders).
 */
public class DeviceBuildInfo {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
