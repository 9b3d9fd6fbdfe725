package com.fn.sdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.SplashAdLoader3;

public class FnSplashAd {
    /**
     * All work is delegated to the shared SplashAdLoader3 instance.
     */
    public void loadAd(Activity activity, ViewGroup viewGroup, String codeId, FnSplashAdListener listener) {
        SplashAdLoader3.getInstance().loadSplashAd(activity, viewGroup, codeId, listener);
    }
}
