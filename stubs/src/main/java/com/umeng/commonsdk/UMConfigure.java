package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK: records and sends nothing; no device id is issued. */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /** The analytics device id: none without the SDK. */
    public static String getUMIDString(Context context) {
        return "";
    }
}
