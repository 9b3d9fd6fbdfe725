package com.jd.ad.sdk.jump;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.model.AdCreative;
import com.jd.ad.sdk.util.IntentFactory;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 广告跳转点击事件
 */
public class JumpClickListener implements View.OnClickListener {

    public final AdHost host;
    public final AdCreative ad;
    public final Context context;

    public JumpClickListener(AdHost host, AdCreative ad, Context context) {
        this.host = host;
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A null creative does nothing and reports no click.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (ad != null) {
            // Starts the activity from the given context; an intent that no activity can
            // handle is ignored.
            try {
                context.startActivity(IntentFactory.createIntent(ad.getJumpUrl()));
            } catch (ActivityNotFoundException e) {
                // No installed activity handles this jump address.
            }
            // Always reports -1 here, not a 0 or 1 code.
            host.onAdClick(v, -1);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
