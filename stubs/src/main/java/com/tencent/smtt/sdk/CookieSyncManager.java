package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

/** Stand-in for the X5 (TBS) browser core's cookie syncer: sync() flushes the system CookieManager. */
public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) instance = new CookieSyncManager();
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
