/*
 * Keeps a single WeChatHelper per process: getInstance builds it lazily from the first caller's
 * context and returns that same instance to every later call.
 */
package com.lannerio.wechathelper;

import android.content.Context;

/** The app's WeChat helper: one per process (see WeChatBaseHelper). */
public class WeChatHelper extends WeChatBaseHelper {
    private static WeChatHelper instance;

    private WeChatHelper(Context context) {
        super(context);
    }

    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }
}
