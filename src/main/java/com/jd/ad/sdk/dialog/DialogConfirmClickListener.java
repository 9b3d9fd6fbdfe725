/*
 * Handles the dialog's confirm click: it resolves the host's creative, then either opens its click
 * address or defers to a deep link. It then reports a result code to the host and dismisses the
 * dialog.
 */
package com.jd.ad.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.slot.AdItem;
import com.jd.ad.sdk.model.AdCreative;
import com.jd.ad.sdk.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 弹层广告点击事件
 */
public class DialogConfirmClickListener implements View.OnClickListener {
    public final AdDialog host;
    public final Context context;
    public final AdItem adItem;

    public DialogConfirmClickListener(AdDialog host, AdItem adItem, Context context) {
        this.host = host;
        this.adItem = adItem;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // 0: 打开点击地址, 1: 走DeepLink, -1: 未处理
        int result = -1;
        final AdCreative ad = AdDialog.getCreative(host);
        if (ad != null && "1".equals(ad.getActionType())) {
            // The deep-link path needs the slot passed to this listener to be available and a
            // non-empty deep link; otherwise the processed click address is opened and the result
            // is 0.
            if (adItem != null && adItem.isAvailable() && !TextUtils.isEmpty(ad.getDeepLink())) {
                final String deepLink = host.processUrl(ad.getDeepLink());
                final String url = host.processUrl(ad.getClickUrl());
                if (!UrlUtils.canOpen(context, deepLink)) {
                    // DeepLink无法打开时走一般流程
                    UrlUtils.openUrl(context, url);
                    result = 0;
                } else {
                    // 走DeepLink流程
                    result = 1;
                }
            } else {
                final String url = host.processUrl(ad.getClickUrl());
                UrlUtils.openUrl(context, url);
                result = 0;
            }
        } else {
            result = -1;
        }
        //不算用户主动关闭
        host.closedByUser = false;
        // The result is 1 when the deep link can be opened, 0 when an address was opened, and -1
        // when the creative is missing or its action type isn't "1"; onResult gets a null view.
        host.onResult(null, result);
        // The dismissal comes after the result is delivered and happens on every path.
        if (null != host.dialog) {
            host.dialog.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
