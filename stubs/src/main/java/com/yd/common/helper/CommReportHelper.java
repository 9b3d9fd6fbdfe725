package com.yd.common.helper;

import com.yd.common.pojo.AdInfoPoJo;

/** Stand-in for the YD ad SDK's ad tracker: the ad network can't be reached, so nothing is reported. */
public class CommReportHelper {
    private static final CommReportHelper INSTANCE = new CommReportHelper();

    public static CommReportHelper getInstance() {
        return INSTANCE;
    }

    public void reportAdReceived(AdInfoPoJo adInfo) {
    }

    public void reportDisplay(AdInfoPoJo adInfo) {
    }

    public void reportClick(AdInfoPoJo adInfo) {
    }
}
