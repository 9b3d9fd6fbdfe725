package com.bravavik.android;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the Fox (Tuia) ad SDK's entry point: its context is the running application; it
 * loads no ad and reports nothing.
 */
public class FoxSDK {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public static String getSDKName() { return null; }

    public static void init(android.app.Application a0, com.bravavik.android.base.config.FoxConfig a1) { }
}
