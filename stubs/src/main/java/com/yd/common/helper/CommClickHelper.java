package com.yd.common.helper;

import android.content.Context;

import com.yd.common.pojo.AdInfoPoJo;

/** Stand-in for the YD ad SDK's event tracker: the ad network can't be reached, so nothing is reported. */
public class CommClickHelper {
    private static final CommClickHelper INSTANCE = new CommClickHelper();

    public static CommClickHelper getInstance() {
        return INSTANCE;
    }

    public void report(Context context, AdInfoPoJo pojo, int event) {
    }
}
