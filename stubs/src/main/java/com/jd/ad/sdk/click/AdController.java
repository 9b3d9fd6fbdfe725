package com.jd.ad.sdk.click;

import android.view.View;

import com.jd.ad.sdk.model.AdData;

/** Stand-in for the JD ad SDK's ad view controller: the shown view and its data, and the dismiss callback. */
public class AdController {
    public View adView;
    public AdData adData;

    public void onAdDismiss(View view, AdData adData) {
        this.adView = null;
    }

    public String processUrl(String url) {
        return url;
    }

    public void onAdClick(View view, AdData adData, int result) {
    }
}
