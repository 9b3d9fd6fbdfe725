/*
 * Closes an ad on click: detaches the controller's ad view from its parent when one is set, then
 * tells the controller the ad was dismissed, passing the clicked view and its ad data.
 */
package com.jd.ad.sdk.click;

import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 广告关闭事件，移除广告视图
 */
public class DismissClickListener implements View.OnClickListener {
    public final AdController controller;

    public DismissClickListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (controller.adView != null) {
            ((ViewGroup) controller.adView.getParent()).removeView(controller.adView);
        }
        // Runs even when adView is null, so dismissal is reported whether or not a view was
        // removed.
        controller.onAdDismiss(v, controller.adData);
        NBSActionInstrumentation.onClickEventExit();
    }
}
