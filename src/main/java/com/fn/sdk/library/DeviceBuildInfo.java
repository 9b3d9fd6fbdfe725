package com.fn.sdk.library;

import android.os.Build;

/**
 * Device build facts sent as M-Brand, M-Model and System-Version (see HttpClient.buildHeaders).
 */
public class DeviceBuildInfo {
    public static String getChannelId() {
        return Build.BRAND;
    }

    public static String getRequestId() {
        return Build.MODEL;
    }

    public static String getPackageName() {
        return Build.VERSION.RELEASE;
    }
}
