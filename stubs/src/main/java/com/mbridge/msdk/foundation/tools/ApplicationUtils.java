package com.mbridge.msdk.foundation.tools;

import android.app.Application;

/** Stand-in for Mintegral's holder of the application. */
public class ApplicationUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
