package com.mbridge.msdk.foundation.entity;

/** Stand-in for Mintegral's frequency-cap record of one campaign. */
public class CampaignFrequency {
    private String id;
    private int fca;
    private int fcb;
    private int state;
    private int count;
    private long timestamp;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setFca(int fca) { this.fca = fca; }
    public void setFcb(int fcb) { this.fcb = fcb; }
    public void setState(int state) { this.state = state; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
