package com.mbridge.msdk.foundation.entity;

import java.io.Serializable;

/** Stand-in for Mintegral's campaign record, as the ad network would send it. */
public class CampaignEx implements Serializable {
    private String id;
    private int type;
    private int tab;
    private String requestId;
    private String requestIdNotice;
    private String iconUrl;
    private String appName;
    private String appDesc;
    private String size;
    private double rating;
    private int fca;
    private int fcb;
    private String campaignUnitId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public int getTab() { return tab; }
    public void setTab(int tab) { this.tab = tab; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getRequestIdNotice() { return requestIdNotice; }
    public String getIconUrl() { return iconUrl; }
    public String getAppName() { return appName; }
    public String getAppDesc() { return appDesc; }
    public String getSize() { return size; }
    public double getRating() { return rating; }
    public int getFca() { return fca; }
    public int getFcb() { return fcb; }
    public String getCampaignUnitId() { return campaignUnitId; }
}
