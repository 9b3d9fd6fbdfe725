package com.velrilio.sdk.utils;

import android.app.ActivityThread;

import java.io.File;

/** Stand-in for the WindMill ad SDK's storage folder: under the app's files folder. */
public class StoragePathUtil {
    public static String getStoragePath() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "windmill").getAbsolutePath();
    }
}
