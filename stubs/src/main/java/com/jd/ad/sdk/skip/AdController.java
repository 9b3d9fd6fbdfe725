package com.jd.ad.sdk.skip;

import android.view.View;

/** Stand-in for the JD ad SDK's splash controller: skipping ends the splash. */
public class AdController {
    public boolean skipped;

    public void skip() {
        skipped = true;
    }

    public void onSkipClick(View view) {
        skip();
    }
}
