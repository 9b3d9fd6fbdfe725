package com.tmsdk.module.coin;

import com.google.gson.Gson;

/** Stand-in for the Tencent coin SDK's retained-app book: stores each record as JSON under its package. */
public class AppRetainUtil {
    public static void putDownloadAppToSp(String packageName, AppRetainModel model) {
        put(packageName, model);
    }

    public static void putInstalledAppToSp(String packageName, AppRetainModel model) {
        put(packageName, model);
    }

    private static void put(String packageName, AppRetainModel model) {
        AppRetainSpUtil.getISharePreferenceImp().edit().putString(packageName, new Gson().toJson(model)).apply();
    }
}
