package com.yd.newsdk.api;

import android.app.ActivityThread;
import android.content.Context;

/** Stand-in for the YD new SDK's entry point: its context is the running application. */
public class YDNewSDK {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
