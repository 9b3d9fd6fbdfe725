package com.yd.base.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in for the YD ad SDK's splash frame: remembers whether the whole frame is a click area, and its tip. */
public class SplashContainer extends RelativeLayout {
    private boolean stand;
    private String standInfo;

    public SplashContainer(Context context) {
        super(context);
    }

    public void setStand(boolean stand) {
        this.stand = stand;
    }

    public void setStandInfo(String info) {
        this.standInfo = info;
    }
}
