package com.jd.ad.sdk.util;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the JD ad SDK's app launcher: opens an installed app, or a link with the system. */
public class AppLauncher {
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void openUrl(Context context, String url) {
        UrlUtils.openUrl(context, url);
    }
}
