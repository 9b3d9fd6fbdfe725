package com.tmsdk.module.coin;

import android.app.ActivityThread;
import android.content.Context;

/** Stand-in for the Tencent coin SDK's context holder: the running application. */
public class TMSDKContext {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
