package com.jd.ad.sdk.skip;

import android.view.View;

import com.jd.ad.sdk.model.AdData;
import com.jd.ad.sdk.slot.JadSlot;

/** Stand-in for the JD ad SDK's splash controller: skipping ends the splash. */
public class AdController {
    public boolean skipped;
    public AdData adData;
    public JadSlot slot;

    public void skip() {
        skipped = true;
    }

    public void onSkipClick(View view) {
        skip();
    }

    public String replaceMacros(String url) {
        return url;
    }

    public void onAdClick(int interaction) {
    }
}
