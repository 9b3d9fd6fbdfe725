package com.yd.base.manager;

import android.content.Context;

import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

/** Stand-in for the YD ad SDK's splash request: the ad network can't be reached, so the splash fails. */
class SpreadRequestRunnable implements Runnable {
    final AdViewSpreadManager manager;

    SpreadRequestRunnable(AdViewSpreadManager manager, String appId, WeakReference<Context> contextRef) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.innerListener != null) {
            manager.innerListener.onAdFailed(new YdError(7423, "no ad: the YD ad network is not available"));
        }
    }
}
