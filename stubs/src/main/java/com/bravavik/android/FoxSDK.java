package com.bravavik.android;

import android.app.ActivityThread;
import android.content.Context;

/** Stand-in for the Fox (Tuia) ad SDK's entry point: its context is the running application. */
public class FoxSDK {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
