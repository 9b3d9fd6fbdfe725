package com.yd.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yd.common.pojo.AdInfoPoJo;

import java.io.File;

/** Stand-in for the YD ad SDK's installer: hands the downloaded APK to the system installer. */
public class ApkUtils {
    /**
     * The pojo argument is not used in this stub; only the file is handed to the system installer.
     */
    public static void installAPk(Context context, File apk, AdInfoPoJo pojo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
