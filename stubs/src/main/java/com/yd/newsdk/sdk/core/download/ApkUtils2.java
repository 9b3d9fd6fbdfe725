package com.yd.newsdk.sdk.core.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Stand-in for the YD new SDK's APK helper: a name hash for downloads and the system installer. */
class ApkUtils2 {
    static String getUrlHash(String url) {
        return Integer.toHexString(url.hashCode());
    }

    static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
