/*
 * Forwards each load call straight to the shared InterstitialAdManager singleton, passing no
 * container.
 */
package com.fn.sdk.api.interstitial;

import android.app.Activity;

import com.fn.sdk.library.InterstitialAdManager;

public class FnInterstitialAd {

    public void loadAd(Activity activity, String codeId, FnInterstitialAdListener listener) {
        InterstitialAdManager.getInstance().load(activity,null,codeId,listener);
    }
}
