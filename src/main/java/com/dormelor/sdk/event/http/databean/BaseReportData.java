/*
 * Builds the body of one report through chained setters, each of which stores its value and
 * returns the same object, so a report is assembled in one expression. All fields start as empty
 * strings, including the size fields adH and adW, which are held as text, not numbers.
 */
package com.dormelor.sdk.event.http.databean;

/**
 * The body of one report sent to this SDK's server (serialised to JSON through its getters).
 */
public class BaseReportData {
    private String appId = "";
    private String adsId = "";
    private String thAdsId = "";
    private String thAppId = "";
    private String type = "";
    private String requestId = "";
    private String adH = "";
    private String adW = "";
    private String ext = "";

    public String getAppId() {
        return appId;
    }

    /**
     * Returning this lets calls chain, e.g. new BaseReportData().setAppId(a).setAdsId(b).
     */
    public BaseReportData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAdsId() {
        return adsId;
    }

    public BaseReportData setAdsId(String adsId) {
        this.adsId = adsId;
        return this;
    }

    public String getThAdsId() {
        return thAdsId;
    }

    public BaseReportData setThAdsId(String thAdsId) {
        this.thAdsId = thAdsId;
        return this;
    }

    /**
     * The accessors for thAppId are spelled getThAPPId and setThAPPId, so anything that goes by
     * accessor names sees that spelling, not the field name.
     */
    public String getThAPPId() {
        return thAppId;
    }

    public BaseReportData setThAPPId(String thAppId) {
        this.thAppId = thAppId;
        return this;
    }

    public String getType() {
        return type;
    }

    public BaseReportData setType(String type) {
        this.type = type;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public BaseReportData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getAdH() {
        return adH;
    }

    public BaseReportData setAdH(String adH) {
        this.adH = adH;
        return this;
    }

    public String getAdW() {
        return adW;
    }

    public BaseReportData setAdW(String adW) {
        this.adW = adW;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public BaseReportData setExt(String ext) {
        this.ext = ext;
        return this;
    }
}
