package com.lannerio.wechathelper.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the WeChat app id from the manifest's meta-data (stand-in, see WeChatBaseHelper). */
public final class MetaUtil {
    public static final MetaUtil INSTANCE = new MetaUtil();
    static final String KEY_WECHAT_APP_ID = "WECHAT_APP_ID";

    private MetaUtil() {
    }

    public static String getWeChatAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(KEY_WECHAT_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
