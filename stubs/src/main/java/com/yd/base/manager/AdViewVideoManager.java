package com.yd.base.manager;

import android.content.Context;

import com.yd.base.interfaces.AdViewVideoCheckListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

/** Stand-in for the YD ad network's rewarded video loader: it loads no ad and answers onAdFailed. */
public class AdViewVideoManager {
    public static final int NO_AD = 7423;

    public void requestAd(WeakReference<Context> contextRef, String key, int adType, boolean isExpress, int maxTimeoutSeconds,
                          boolean mute, AdViewVideoListener listener, AdViewVideoCheckListener checkListener) {
        if (listener != null) {
            listener.onAdFailed(new YdError(NO_AD, "no ad: the YD ad network is not available"));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
