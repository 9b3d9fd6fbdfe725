/*
 * Forwards a click on the rectangle skip view to that view's skip listener, if one is set, with
 * the call wrapped in the NBS click enter/exit pair.
 */
package com.jd.ad.sdk.skip;

import android.view.View;

import com.jd.ad.sdk.core.express.splash.JadRectangleSkipView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 跳过按钮点击监听
 */
public class SkipClickListener implements View.OnClickListener {
    public final JadRectangleSkipView skipView;

    public SkipClickListener(JadRectangleSkipView skipView) {
        this.skipView = skipView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The null check keeps a click harmless when the view has no skip listener.
        if (JadRectangleSkipView.getSkipListener(skipView) != null) {
            JadRectangleSkipView.getSkipListener(skipView).onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
