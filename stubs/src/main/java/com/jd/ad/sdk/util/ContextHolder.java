package com.jd.ad.sdk.util;

import android.app.ActivityThread;
import android.content.Context;

/** Stand-in for the JD ad SDK's context holder: the running application. */
public class ContextHolder {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
