package com.jd.ad.sdk.dialog;

import android.app.Dialog;
import android.view.View;

import com.jd.ad.sdk.model.AdCreative;
import com.jd.ad.sdk.slot.AdItem;

/** Stand-in for the JD ad SDK's ad dialog: the dialog, its creative and its result callback. */
public class AdDialog {
    public Dialog dialog;
    public boolean closedByUser;
    public AdItem adItem;
    AdCreative creative;
    int result = -1;

    public static AdCreative getCreative(AdDialog host) {
        return host.creative;
    }

    public String processUrl(String url) {
        return url;
    }

    public void onResult(View view, int result) {
        this.result = result;
    }
}
