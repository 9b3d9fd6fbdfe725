package com.mbridge.msdk.foundation.controller;

import android.app.ActivityThread;
import android.content.Context;

/** Stand-in for Mintegral's SDK controller: no app id is configured, so it is empty. */
public class SDKController {
    private static final SDKController INSTANCE = new SDKController();

    public static SDKController getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return "";
    }

    public Context getContext() {
        return ActivityThread.currentApplication();
    }
}
