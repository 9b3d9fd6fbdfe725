package com.fn.sdk.library;

/**
 * A plain holder of ad request identifiers with getters and setters and no validation.
 */
public class DeviceHeaderInfo {
    public String placementId;
    public String adUnitId;
    public String slotId;
    public String slotTag;
    /**
     * extraData, extraInfo and extraTag start as empty strings, so they are not null until a
     * setter assigns null. All other fields start as null.
     */
    public String extraData="";
    public String extraInfo="";
    public String sessionId;
    public String packageName;
    public String appName;
    public String appKey;
    /**
     * Only extraTag is initialised on this line; channelId and requestId stay null.
     */
    public String channelId,requestId,extraTag="";


    public String getExtraTag() {
        return extraTag;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSlotTag() {
        return slotTag;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSlotTag(String slotTag) {
        this.slotTag = slotTag;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
