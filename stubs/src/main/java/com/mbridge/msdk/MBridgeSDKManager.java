package com.mbridge.msdk;

import android.app.Application;

import java.util.Map;

/**
 * Stand-in for Mintegral's SDK manager: initialisation never succeeds here, so its listener hears
 * the failure and no Mintegral ad is requested.
 */
public class MBridgeSDKManager {
    private static final MBridgeSDKManager INSTANCE = new MBridgeSDKManager();

    /** Init result listener: a(appId, appKey) on success, a(message) on failure. */
    public interface d {
        void a(String appId, String appKey);

        void a(String message);
    }

    public static MBridgeSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Application application, String appId, String appKey, boolean test, Map<String, String> extra, d listener) {
        if (listener != null) {
            listener.a("no Mintegral SDK");
        }
    }
}
