/*
 * Handles a click on an ad whose creative is fixed at construction. For action type "1", it either
 * opens the click address after host processing or, when the slot is available and the deep link
 * can be opened, reports 1 without opening anything here. The result goes to host.onAdClick
 * together with the host's ad view rather than the clicked view.
 */
package com.jd.ad.sdk.jump;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.slot.AdItem;
import com.jd.ad.sdk.model.AdCreative;
import com.jd.ad.sdk.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 广告点击事件
 */
public class DownloadClickListener implements View.OnClickListener {

    public final AdHost host;
    public final AdCreative ad;
    public final AdItem adItem;
    public final Context context;

    public DownloadClickListener(AdHost host, AdCreative ad, AdItem adItem, Context context) {
        this.host = host;
        this.ad = ad;
        this.adItem = adItem;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // 0: 打开点击地址, 1: 走DeepLink, -1: 未处理
        int result = 0;
        // The result starts at 0, so both address-opening branches report 0 without assigning it;
        // a null creative or another action type reports -1.
        if (ad != null && "1".equals(ad.getActionType())) {
            if (adItem != null && adItem.isAvailable() && !TextUtils.isEmpty(ad.getDeepLink())) {
                final String deepLink = host.processUrl(ad.getDeepLink());
                final String url = host.processUrl(ad.getClickUrl());
                // canOpen checks the deep link after host processing, so its rewritten form
                // decides the branch.
                if (!UrlUtils.canOpen(context, deepLink)) {
                    // DeepLink无法打开时走一般流程
                    UrlUtils.openUrl(context, url);
                } else {
                    // 走DeepLink流程
                    result = 1;
                }
            } else {
                final String url = host.processUrl(ad.getClickUrl());
                UrlUtils.openUrl(context, url);
            }
        } else {
            result = -1;
        }
        host.onAdClick(host.adView, result);
        NBSActionInstrumentation.onClickEventExit();
    }
}
