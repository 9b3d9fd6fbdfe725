/*
 * Delegates banner loading straight to the shared BannerAdManager, passing the activity,
 * container, position id and listener unchanged.
 */
package com.fn.sdk.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.BannerAdManager;

/**
 * 条幅广告
 */
public class FnBannerAd {

    public void loadAd(Activity activity, ViewGroup viewGroup, String posid, final FnBannerAdListener listener) {
        BannerAdManager.getInstance().load(activity, viewGroup,posid, listener);
    }
}
