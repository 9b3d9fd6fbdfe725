package com.yd.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewSpreadListener;

/** Stand-in for the YD ad SDK's splash adapter base: the container, the skip button and the splash callbacks. */
public abstract class AdViewScreenAdapter extends AdViewAdapter {
    protected AdViewSpreadListener listener;
    protected ViewGroup viewGroup;
    protected View skipView;

    protected void onYdAdSuccess() {
        isResultReturn = true;
        if (listener != null) {
            listener.onAdDisplay();
        }
    }

    protected void onYdAdClick(String url) {
        if (listener != null) {
            listener.onAdClick(url);
        }
    }

    protected void skipCallback() {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
