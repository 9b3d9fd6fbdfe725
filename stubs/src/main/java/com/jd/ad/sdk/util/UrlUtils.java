package com.jd.ad.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.ad.sdk.touch.TouchPositionRecorder;

/** Stand-in for the JD ad SDK's link helper: fills touch macros, checks and opens links with the system. */
public class UrlUtils {
    public static boolean canOpen(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // no app opens this link
        }
    }

    /** Fills __DOWN_X__, __DOWN_Y__, __UP_X__ and __UP_Y__ from the touch (-999 when unknown). */
    public static String resolveUrl(String url, TouchPositionRecorder touch) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        TouchPositionRecorder t = touch != null ? touch : new TouchPositionRecorder();
        return url.replace("__DOWN_X__", String.valueOf((int) t.downX)).replace("__DOWN_Y__", String.valueOf((int) t.downY))
                .replace("__UP_X__", String.valueOf((int) t.upX)).replace("__UP_Y__", String.valueOf((int) t.upY));
    }

    public static String[] resolveUrls(String[] urls, TouchPositionRecorder touch) {
        if (urls == null) {
            return null;
        }
        String[] out = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            out[i] = resolveUrl(urls[i], touch);
        }
        return out;
    }
}
