/*
 * Wraps a single WallEntry that drives the appwall entry view and the wall or shuffle screen.
 * insetView creates the entry inside a container, load fills it with ads, and release drops its
 * params and view references; after release, load does nothing until insetView is called again.
 * startShuffleOrAppwall can also run without a container, and the static helpers preload wall data
 * and fetch style settings on their own.
 */
package com.mbridge.msdk.appwall.service;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;

import com.mbridge.msdk.appwall.entry.WallEntry;
import com.mbridge.msdk.appwall.entry.WallPreloader;
import com.mbridge.msdk.appwall.style.WallStyleLoader;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.setting.AppSetting;
import com.mbridge.msdk.setting.SettingManager;

import java.util.Map;

/**
 * 声明一个ContatinerHandler的包装类，用来封装对ContatinerHandler调用操作
 */
public class HandlerProvider {

    public static final String TAG = HandlerProvider.class.getSimpleName();

    /**
     * Shared by every instance method; each insetView call replaces it and release sets it to
     * null.
     */
    WallEntry handlerController;

    /**
     * 在ViewGroup里面添加wall view, 随后可以用loadEntry方法加载广告内容.
     */
    public void insetView(ViewGroup containerView, Resources resource, Map<String, Object> properties) {
        handlerController = new WallEntry(containerView, properties, resource);
    }

    /**
     * 释放内部持有的资源, 随后再次需要使用, 重新申请即可.
     */
    public void release() {
        if (handlerController != null) {
            // The map is cleared before it is dropped, so any other holder of the same map also
            // sees it empty.
            if (handlerController.params != null) {
                handlerController.params.clear();
                handlerController.params = null;
            }
            handlerController.containerRef = null;
            handlerController.entryView = null;
            handlerController.newTipArea = null;
            handlerController.handleImage = null;
            handlerController = null;
        }
    }

    /**
     * 加载广告数据, 并刷新界面.
     */
    public void load() {
        try {
            if (handlerController != null) {
                // Exceptions from loading are caught and printed, so a failed load never reaches
                // the caller.
                handlerController.loadEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单点开启微维或Shuffle
     */
    public void startShuffleOrAppwall(Context context, Map<String, Object> properties) {

        try {
            if (handlerController == null) {
                // Without a prior insetView, an entry with no container or resources is built just
                // to launch the activity.
                handlerController = new WallEntry(null, properties, null);
            }
            String appId = SdkController.getInstance().getAppId();
            AppSetting config = SettingManager.getInstance().getAppSetting(appId);
            // Falls back to the default setting when no setting is stored for this app id.
            if (config == null) {
                config = SettingManager.getInstance().getDefaultSetting();
            }
            int type = config.getWallMode();
            // 0 disables both entries
            if (type == 0) {
                return;
            }
            // Mode 1 opens the wall; any other non-zero mode means shuffle.
            boolean toAppWall = type == 1;
            if (!toAppWall) {
                try {
                    // Shuffle needs the native module; if its controller class cannot be loaded,
                    // the method logs and returns without starting anything.
                    Class.forName("com.mbridge.msdk.mbnative.controller.NativeController");
                    // The chosen type is written into the caller's own map, which is then passed
                    // to startWallActivity.
                    properties.put("type", "shuffle");
                } catch (Exception e) {
                    LogUtil.d(TAG, "please put mbridge_native.jar in your project");
                    return;
                }
            } else {
                properties.put("type", "wall");
            }

            handlerController.startWallActivity(context, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载微维或Shuffle数据
     */
    public static void preload(final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The worker thread gets its own Looper so the preloader can use Android handlers
                // on it, and loop() keeps the thread serving messages after preload returns.
                Looper.prepare();
                WallPreloader.getInstance().preload(params);
                Looper.loop();
            }
        }).start();
    }

    public static void getLayout(Context context, String appId, String appKey) {
        // Styles are requested for the whole app, with no unit id, and the key comes from
        // SdkController rather than from the appKey argument.
        new WallStyleLoader(context).loadStyles(appId, SdkController.getInstance().getAppKey(), null);
    }
}
