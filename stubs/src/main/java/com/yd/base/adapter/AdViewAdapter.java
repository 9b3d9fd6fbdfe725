package com.yd.base.adapter;

import android.app.Activity;

import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

/** Stand-in for the YD ad SDK's adapter base: one platform's request for one placement. */
public abstract class AdViewAdapter {
    protected WeakReference<Activity> activityRef;
    protected String key;
    protected String uuid;
    protected boolean isTimeout;
    protected boolean isResultReturn;

    public abstract void handle();

    protected abstract void disposeError(YdError error);

    public void destroy() {
        activityRef = null;
    }
}
