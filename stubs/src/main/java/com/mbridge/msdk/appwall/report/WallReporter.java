package com.mbridge.msdk.appwall.report;

import android.content.Context;

/** Stand-in for Mintegral's wall entry tracker: the ad network can't be reached, so nothing is reported. */
public class WallReporter {
    public WallReporter(Context context) {
    }

    public void reportShow(String unitId, String appId) {
    }

    public void reportClick(String appId, String unitId) {
    }
}
