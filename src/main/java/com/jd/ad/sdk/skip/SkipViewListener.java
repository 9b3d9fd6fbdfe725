/*
 * Routes skip-button events to the controller: onSkip calls skip() and onClick reports the click
 * with the view. Both then call removeCallbacks(null) on the skip view.
 */
package com.jd.ad.sdk.skip;

import android.view.View;

import com.jd.ad.sdk.core.express.splash.JadRectangleSkipView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 跳过按钮事件监听
 */
public class SkipViewListener implements JadRectangleSkipView.OnSkipListener {
    public final AdController controller;
    public final JadRectangleSkipView skipView;

    /**
     * 构造跳过按钮监听事件
     *
     * @param controller 逻辑控制器
     * @param skipView   跳过按钮视图
     */
    public SkipViewListener(AdController controller, final JadRectangleSkipView skipView) {
        this.controller = controller;
        this.skipView = skipView;
    }

    @Override
    public void onSkip(View view) {
        controller.skip();
        skipView.removeCallbacks(null);
    }

    /**
     * 点击跳过按钮
     *
     * @param view 跳过按钮视图
     */
    @Override
    public void onClick(View view) {
        // The enter/exit pair brackets the controller call, so the exit runs only if onSkipClick
        // and removeCallbacks return without throwing.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        controller.onSkipClick(view);
        skipView.removeCallbacks(null);
        NBSActionInstrumentation.onClickEventExit();
    }
}
