package com.jd.ad.sdk.jump;

import android.view.View;

/** Stand-in for the JD ad SDK's ad view host: the shown view and its click/remove callbacks. */
public class AdHost {
    public View adView;

    public String processUrl(String url) {
        return url;
    }

    public void onAdClick(View view, int result) {
    }

    public void onAdRemove(View view) {
        adView = null;
    }
}
