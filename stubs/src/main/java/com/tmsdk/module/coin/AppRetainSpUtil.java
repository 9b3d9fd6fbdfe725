package com.tmsdk.module.coin;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Tencent coin SDK's store of retained apps: one preferences file, JSON per package. */
public class AppRetainSpUtil {
    public static SharedPreferences getISharePreferenceImp() {
        return TMSDKContext.getApplicationContext().getSharedPreferences("tmsdk_app_retain", Context.MODE_PRIVATE);
    }
}
