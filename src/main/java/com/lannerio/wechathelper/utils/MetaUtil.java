/*
 * Asks PackageManager for this package's ApplicationInfo with GET_META_DATA, because without that
 * flag the metaData bundle is not filled in.
 */
package com.lannerio.wechathelper.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the WeChat app id from the manifest's meta-data (WECHAT_APPID); empty when there is none. */
public final class MetaUtil {
    /** The Kotlin-object form some Java callers use (MetaUtil.INSTANCE.getWeChatAppId). */
    public static final MetaUtil INSTANCE = new MetaUtil();

    public static String getWeChatAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; get returns the raw
            // value, so a numeric id is turned into its digit string by toString.
            Object id = info.metaData == null ? null : info.metaData.get("WECHAT_APPID");
            return id == null ? "" : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
