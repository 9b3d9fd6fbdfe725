/*
 * Removes the host's ad view from its parent on click, then notifies the host through onAdRemove.
 */
package com.jd.ad.sdk.jump;

import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 广告关闭事件
 */
public class RemoveViewClickListener implements View.OnClickListener {
    public final AdHost host;

    public RemoveViewClickListener(AdHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The instanceof check also rejects a null parent, so an already detached view is skipped;
        // onAdRemove still runs, possibly with a null view.
        if (host.adView != null && host.adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) host.adView.getParent()).removeView(host.adView);
        }
        host.onAdRemove(host.adView);
        NBSActionInstrumentation.onClickEventExit();
    }
}
