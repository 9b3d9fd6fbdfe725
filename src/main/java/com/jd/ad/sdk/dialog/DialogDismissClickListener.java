/*
 * Dismisses the host's dialog on click and flags it as closed by the user; unlike the close
 * listener, it checks only that the dialog exists, not its owner activity.
 */
package com.jd.ad.sdk.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 弹框关闭事件，视为用户主动关闭
 */
public class DialogDismissClickListener implements View.OnClickListener {
    public final AdDialog host;

    public DialogDismissClickListener(AdDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (null != host.dialog) {
            // Set before dismiss, so the flag is already in place when the dialog goes away.
            host.closedByUser = true;
            host.dialog.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
