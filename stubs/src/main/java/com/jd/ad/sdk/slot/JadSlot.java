package com.jd.ad.sdk.slot;

/** Stand-in for the JD ad SDK's placement request settings. */
public class JadSlot {
    private boolean appLaunchEnabled;

    public boolean isAppLaunchEnabled() {
        return appLaunchEnabled;
    }
}
