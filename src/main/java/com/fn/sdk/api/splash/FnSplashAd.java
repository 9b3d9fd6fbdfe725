package com.fn.sdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.SplashAdManager;

public class FnSplashAd {
    /**
     * All work is delegated to the shared SplashAdManager instance.
     */
    public void loadAd(Activity activity, ViewGroup viewGroup, String codeId, FnSplashAdListener listener) {
        SplashAdManager.getInstance().loadSplashAd(activity, viewGroup, codeId, listener);
    }
}
