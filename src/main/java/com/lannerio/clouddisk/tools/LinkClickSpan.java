/*
 * Clickable text span that draws its text underlined in one fixed color and, on a tap, forwards
 * its stored url and content to a UrlSpanClickListener.
 */
package com.lannerio.clouddisk.tools;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lannerio.clouddisk.App;
import com.lannerio.clouddisk.R;

public class LinkClickSpan extends ClickableSpan {

    UrlSpanClickListener mClickListener;
    private String mUrl;
    private String mContent;
    private int mColor;

    public LinkClickSpan(String url, String content, UrlSpanClickListener clickListener) {
        mUrl = url;
        mContent = content;
        mClickListener = clickListener;
        // The color is resolved once from the application context here, so every redraw in
        // updateDrawState reuses it instead of looking the resource up again.
        mColor = App.Companion.getContext().getResources().getColor(R.color.color_3d5ddf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.linkColor = mColor;
        ds.setUnderlineText(true);//设置下划线
        ds.clearShadowLayer();
    }

    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget, this);
        // A null listener is allowed; the tap is then ignored, though the instrumentation enter
        // and exit calls around it still run.
        if (mClickListener != null) {
            mClickListener.onClick(widget, mUrl, mContent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
