package com.mbridge.msdk;

import com.mbridge.msdk.system.BiddingRequestManager;

import java.util.Map;

/** Stand-in for Mintegral's SDK: preloading loads nothing. */
public class MBridgeSDK extends BiddingRequestManager {
    public enum PLUGIN_LOAD_STATUS {
        INITIAL, COMPLETED
    }

    public void preload(Map<String, Object> params) {
    }
}
