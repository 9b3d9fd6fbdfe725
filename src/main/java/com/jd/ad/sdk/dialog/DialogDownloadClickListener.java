/*
 * Follows the same flow as the confirm listener, except that deep-link eligibility is judged by
 * the host's own adItem. A "1" action type either opens the processed click address (result 0) or
 * leaves the deep link to the host (result 1), and anything else yields -1. The host gets the code
 * through onResult with a null view, and the dialog is then dismissed if present.
 */
package com.jd.ad.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.model.AdCreative;
import com.jd.ad.sdk.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 弹层广告点击事件，使用弹层自身的广告位配置
 */
public class DialogDownloadClickListener implements View.OnClickListener {
    public final AdDialog host;
    public final Context context;

    public DialogDownloadClickListener(AdDialog host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // 0: 打开点击地址, 1: 走DeepLink, -1: 未处理
        int result = -1;
        final AdCreative ad = AdDialog.getCreative(host);
        if (ad != null && "1".equals(ad.getActionType())) {
            // host.adItem is read at click time, so a slot assigned to the host after construction
            // is still used.
            if (host.adItem != null && host.adItem.isAvailable() && !TextUtils.isEmpty(ad.getDeepLink())) {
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
        // Cleared so the dismissal below is not counted as a user close.
        host.closedByUser = false;
        host.onResult(null, result);
        if (null != host.dialog) {
            host.dialog.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
