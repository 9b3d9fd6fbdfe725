/*
 * Click handler that shows a short toast with fixed text on the clicked view's context, inside the
 * click instrumentation enter and exit calls.
 */
package com.yd.base.manager;

import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

class ToastClickListener implements View.OnClickListener {

    ToastClickListener(ReceivedSpreadAd outer) {
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Toast.makeText(v.getContext(), "213", Toast.LENGTH_SHORT).show();
        NBSActionInstrumentation.onClickEventExit();
    }
}
