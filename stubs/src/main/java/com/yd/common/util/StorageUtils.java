package com.yd.common.util;

import android.content.Context;

import java.io.File;

/** Stand-in for the YD ad SDK's storage helper: the external cache folder, else the internal one. */
public class StorageUtils {
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
