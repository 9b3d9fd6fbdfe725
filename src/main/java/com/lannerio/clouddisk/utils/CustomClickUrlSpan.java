/*
 * Replaces URLSpan's click so the span keeps its URL and link styling while taps go to a callback.
 */
package com.lannerio.clouddisk.utils;

import android.text.style.URLSpan;
import android.view.View;

/** A link span whose click goes to the given listener instead of opening the URL itself. */
public class CustomClickUrlSpan extends URLSpan {
    private final OnLinkClickListener mListener;

    public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
        super(url);
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the click does nothing. The URL is never opened by this span.
        if (mListener != null) {
            mListener.onLinkClick(widget);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view);
    }
}
