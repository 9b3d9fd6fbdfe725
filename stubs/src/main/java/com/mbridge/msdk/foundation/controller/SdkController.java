package com.mbridge.msdk.foundation.controller;

import android.app.ActivityThread;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Mintegral's SDK context holder: the context it is given and the running application's package. */
public class SdkController {
    private static final SdkController INSTANCE = new SdkController();

    public static SdkController getInstance() {
        return INSTANCE;
    }

    private Context context;

    public String getPackageName() {
        return ActivityThread.currentPackageName();
    }

    /** No Mintegral app is configured, so the app id and key are empty. */
    public String getAppId() {
        return "";
    }

    public String getAppKey() {
        return "";
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Ids of the campaigns whose apps were installed; none are tracked. */
    public List<Long> getInstallIds() {
        return new ArrayList<>();
    }
}
