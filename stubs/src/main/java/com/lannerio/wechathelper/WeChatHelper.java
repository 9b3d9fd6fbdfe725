package com.lannerio.wechathelper;

import android.content.Context;

/** The app-wide WeChat helper (stand-in, see WeChatBaseHelper). */
public class WeChatHelper extends WeChatBaseHelper {
    private static WeChatHelper sInstance;

    private WeChatHelper(Context context) {
        super(context);
    }

    public static synchronized WeChatHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeChatHelper(context);
        }
        return sInstance;
    }
}
