package com.mbridge.msdk.appwall.g;

import android.app.Activity;

/** Stand-in for Mintegral's system bar tint manager: colours the status and navigation bars. */
public class a {
    private final Activity activity;
    private int statusColor;
    private int navigationColor;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintColor(int color) {
        statusColor = color;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled) {
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }

    public void setNavigationBarTintColor(int color) {
        navigationColor = color;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (enabled) {
            activity.getWindow().setNavigationBarColor(navigationColor);
        }
    }
}
