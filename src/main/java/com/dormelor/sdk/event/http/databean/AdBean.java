/*
 * Carries the ids one ad event is reported with; BannerResponseCallback fills it from a banner
 * response before posting the loaded message. Every field starts as an empty string, so one never
 * set reads as empty rather than null, though the setters accept null.
 */
package com.dormelor.sdk.event.http.databean;

/**
 * The ids one report of this SDK names: app and ad slot, the third-party ones, the order and request,
 * where to report and extra data.
 */
public class AdBean {
    private String appId = "";
    private String adId = "";
    private String thAppId = "";
    private String thAdsId = "";
    private String orderId = "";
    private String requestId = "";
    /**
     * BannerResponseCallback leaves this and ext at their empty defaults.
     */
    private String reportsUrl = "";
    private String ext = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getThAppId() {
        return thAppId;
    }

    public void setThAppId(String thAppId) {
        this.thAppId = thAppId;
    }

    public String getThAdsId() {
        return thAdsId;
    }

    public void setThAdsId(String thAdsId) {
        this.thAdsId = thAdsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getReportsUrl() {
        return reportsUrl;
    }

    public void setReportsUrl(String reportsUrl) {
        this.reportsUrl = reportsUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * toString leaves out reportsUrl and ext, so log lines show only the six ids.
     */
    @Override
    public String toString() {
        return "AdBean{appId=" + appId + ", adId=" + adId + ", thAppId=" + thAppId + ", thAdsId=" + thAdsId
                + ", orderId=" + orderId + ", requestId=" + requestId + "}";
    }
}
