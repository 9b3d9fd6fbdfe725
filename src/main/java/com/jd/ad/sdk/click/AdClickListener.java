/*
 * Handles a click on an ad view: it takes the first creative of the ad data and acts only when its
 * action type is "1". In that case it either opens the creative's click address or, when a deep
 * link qualifies, leaves the jump to the controller with result 1. Every click ends by reporting
 * the view, the ad data and the result code to the controller.
 */
package com.jd.ad.sdk.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.data.AdDataHelper;
import com.jd.ad.sdk.slot.AdItem;
import com.jd.ad.sdk.model.AdCreative;
import com.jd.ad.sdk.model.AdData;
import com.jd.ad.sdk.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 广告点击事件
 */
public class AdClickListener implements View.OnClickListener {
    public final AdData adData;
    public final AdController listener;
    public final Context context;
    public final AdItem adItem;
    public final View view;

    public AdClickListener(AdController listener, AdData adData, AdItem adItem, Context context, View view) {
        this.listener = listener;
        this.adData = adData;
        this.adItem = adItem;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // 0: 打开点击地址, 1: 走DeepLink, -1: 未处理
        int result = 0;
        final AdCreative ad = AdDataHelper.getFirstAd(adData);
        // A missing creative or any other action type skips URL handling and reports -1.
        if (ad != null && "1".equals(ad.getActionType())) {
            // The deep-link path needs an available slot and a non-empty deep link; otherwise the
            // processed click address is opened and the result stays 0.
            if (adItem != null && adItem.isAvailable() && !TextUtils.isEmpty(ad.getDeepLink())) {
                final String deepLink = listener.processUrl(ad.getDeepLink());
                final String url = listener.processUrl(ad.getClickUrl());
                // Both addresses pass through the controller's processUrl first; when the
                // rewritten deep link can't be opened, the click address is opened instead and the
                // result stays 0.
                if (!UrlUtils.canOpen(context, deepLink)) {
                    // DeepLink无法打开时走一般流程
                    UrlUtils.openUrl(context, url);
                } else {
                    // 走DeepLink流程
                    result = 1;
                }
            } else {
                String url = listener.processUrl(ad.getClickUrl());
                UrlUtils.openUrl(context, url);
            }
        } else {
            result = -1;
        }
        // Runs on every branch, so the controller hears about the click even when nothing was
        // opened.
        listener.onAdClick(view, adData, result);
        NBSActionInstrumentation.onClickEventExit();
    }
}
