package com.mbridge.msdk.system;

import android.app.Application;

import com.mbridge.msdk.MBridgeSDK;

/** Stand-in for Mintegral's SDK entry point: it only remembers that init was called; no ad is ever loaded. */
public class BiddingRequestManager {
    private MBridgeSDK.PLUGIN_LOAD_STATUS status = MBridgeSDK.PLUGIN_LOAD_STATUS.INITIAL;

    public MBridgeSDK.PLUGIN_LOAD_STATUS getStatus() {
        return status;
    }

    public void init(Application application) {
        status = MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED;
    }
}
