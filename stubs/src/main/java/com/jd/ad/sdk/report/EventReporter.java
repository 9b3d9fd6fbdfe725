package com.jd.ad.sdk.report;

import com.jd.ad.sdk.constant.AdEnums;

/** Stand-in for the JD ad SDK's event reporter: the ad network can't be reached, so nothing is reported. */
public class EventReporter {
    public static final int STAGE_REQUEST = 1;
    public static final int STAGE_LOAD = 2;
    public static final int ERROR_TYPE_LOAD = 1;

    public static void reportError(String requestId, int stage, int code, String info) {
    }

    public static void reportException(int stage, int type, int code, String message) {
    }

    public static void reportLoad(String posId, String placementId, AdEnums.AdSource source, AdEnums.AdType type, int sen,
                                  int height, int width, int styleId, int interactType, long costTime) {
    }

    public static void reportLoadResult(String posId, String placementId, AdEnums.AdSource source, AdEnums.AdType type,
                                        int sen, int height, long costTime, int result) {
    }

    public static void reportErrorDetail(String requestId, int stage, int phase, int code, String message,
                                         AdEnums.AdSource source, AdEnums.AdType type, int height, int width, int styleId) {
    }
}
