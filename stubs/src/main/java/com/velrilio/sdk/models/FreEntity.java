package com.velrilio.sdk.models;

/** Stand-in for the WindMill ad SDK's frequency record: one shown ad of a placement. */
public class FreEntity {
    private int channelId;
    private String placementId;
    private int month;
    private int day;
    private int hour;
    private long tameStamp;

    public FreEntity(int channelId, String placementId, int month, int day, int hour, long tameStamp) {
        this.channelId = channelId;
        this.placementId = placementId;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.tameStamp = tameStamp;
    }

    public int getChannelId() { return channelId; }
    public String getPlacementId() { return placementId; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public long getTameStamp() { return tameStamp; }
    public void setTameStamp(long tameStamp) { this.tameStamp = tameStamp; }
}
