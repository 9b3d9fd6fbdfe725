package com.yd.common.pojo;

/** Stand-in for the YD ad SDK's ad place of one advertiser. */
public class AdPlace {
    public String appKey;
    public String adPlaceId;
    public String appId;
    public String apiKey;
    public String advertiserId;
    public int type;
    public String ext1;
}
