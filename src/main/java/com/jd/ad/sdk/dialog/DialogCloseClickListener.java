/*
 * Dismisses the host's dialog when its close control is clicked and marks the close as
 * user-initiated. Nothing happens if the dialog is missing, has no owner activity, or that
 * activity is already finishing, and in those cases closedByUser is left unchanged.
 */
package com.jd.ad.sdk.dialog;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 弹框关闭事件
 */
public class DialogCloseClickListener implements View.OnClickListener {
    public final AdDialog host;

    public DialogCloseClickListener(AdDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (null != host.dialog && null != host.dialog.getOwnerActivity()) {
            Activity activity = host.dialog.getOwnerActivity();
            if (!activity.isFinishing()) {
                //如果点了会被认为是主动关闭
                host.closedByUser = true;
                host.dialog.dismiss();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
