package com.yd.base.adapter;

import com.yd.base.interfaces.AdViewNativeListener;

/** Stand-in for the YD ad SDK's native adapter base: the request's size and count and its callbacks. */
public abstract class AdViewNativeAdapter extends AdViewAdapter {
    protected AdViewNativeListener listener;
    protected int adCount;
    protected int width;
    protected int height;
    protected boolean isManualReport;

    public abstract void handle(AdViewNativeListener listener);
}
