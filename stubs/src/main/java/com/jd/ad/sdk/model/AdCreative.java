package com.jd.ad.sdk.model;

import com.jd.ad.sdk.entity.AdInfo;

import java.util.List;

/** Stand-in for the JD ad SDK's creative: what a click opens and where it is tracked. */
public class AdCreative extends AdInfo {
    private String actionType;
    private String deepLink;
    private String clickUrl;
    private String jumpUrl;
    private String trackUrl;
    private List<TrackItem> trackItems;

    public String getActionType() {
        return actionType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public List<TrackItem> getTrackItems() {
        return trackItems;
    }
}
