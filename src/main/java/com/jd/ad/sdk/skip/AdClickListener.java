/*
 * Handles a click on the ad view. It reads the first ad from the controller's data and, when the
 * slot allows app launch and the ad's click action is "1" with a package name, tries to open that
 * app, opening the landing URL if launch fails. Otherwise, a click action of "1" with a landing
 * URL opens that URL. Macros are replaced in the package and URL first. The controller is told 1
 * for a launched app and 0 for an opened URL, and is not notified when neither branch applies.
 */
package com.jd.ad.sdk.skip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.data.AdDataHelper;
import com.jd.ad.sdk.entity.AdInfo;
import com.jd.ad.sdk.slot.JadSlot;
import com.jd.ad.sdk.util.AppLauncher;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AdClickListener implements View.OnClickListener {
    public final AdController controller;
    public final View view;
    public final Context context;

    /**
     * 构造广告点击事件
     *
     * @param controller 核心逻辑控制器
     */
    public AdClickListener(AdController controller, View view, Context context) {
        this.controller = controller;
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        AdInfo adInfo = AdDataHelper.getFirstAd(controller.adData);
        view.removeCallbacks(null);
        JadSlot jadBaseSlot = controller.slot;
        //允许唤起应用且配置有唤起信息时，优先唤起应用，唤起失败则打开跳转链接。
        if (jadBaseSlot != null && jadBaseSlot.isAppLaunchEnabled()
                && adInfo != null && "1".equals(adInfo.getClickAction()) && !TextUtils.isEmpty(adInfo.getAppPackage())) {
            String packageName = controller.replaceMacros(adInfo.getAppPackage());
            String url = controller.replaceMacros(adInfo.getLandingUrl());
            // Starts as 1 (app launched) and drops to 0 only when launchApp returns false and the
            // landing URL is opened instead.
            int interactTId = 1;
            if (!AppLauncher.launchApp(context, packageName)) {
                AppLauncher.openUrl(context, url);
                interactTId = 0;
            }
            controller.onAdClick(interactTId);
            // The exit call has to run before this early return so that every onClickEventEnter
            // has a matching exit.
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        //如果广告有需要跳转的链接，则跳转。
        if (adInfo != null && "1".equals(adInfo.getClickAction()) && !TextUtils.isEmpty(adInfo.getLandingUrl())) {
            String url = controller.replaceMacros(adInfo.getLandingUrl());
            AppLauncher.openUrl(context, url);
            controller.onAdClick(0);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
