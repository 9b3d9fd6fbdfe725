/*
 * A plain mutable bean whose getters and setters store and return each value unchanged, with no
 * validation, defaults or copying. The string fields start as null and id starts at 0 until a
 * setter runs. The times and the report state are held as strings, so their format is whatever the
 * caller supplies.
 */
package com.fn.sdk.library;

/**
 * One row of the request report table, as uploaded (fastjson writes it through its getters).
 */
public class ReportRecord {
    /**
     * Stays 0 unless setId is called; nothing in this class assigns or checks it.
     */
    private int id;
    private String orderId;
    private String channelId;
    private String fnAppId;
    private String fnAdsId;
    private String thirdAppId;
    private String thirdAdsId;
    /**
     * Free text; this class defines no allowed values for it.
     */
    private String reportState;
    private String reportTime;
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getFnAppId() {
        return fnAppId;
    }

    public void setFnAppId(String fnAppId) {
        this.fnAppId = fnAppId;
    }

    public String getFnAdsId() {
        return fnAdsId;
    }

    public void setFnAdsId(String fnAdsId) {
        this.fnAdsId = fnAdsId;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public void setThirdAdsId(String thirdAdsId) {
        this.thirdAdsId = thirdAdsId;
    }

    public String getReportState() {
        return reportState;
    }

    public void setReportState(String reportState) {
        this.reportState = reportState;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
