package com.mbridge.msdk.foundation.controller;

import android.app.ActivityThread;

/** Stand-in for Mintegral's SDK context holder: the running application's package. */
public class SdkController {
    private static final SdkController INSTANCE = new SdkController();

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return ActivityThread.currentPackageName();
    }
}
