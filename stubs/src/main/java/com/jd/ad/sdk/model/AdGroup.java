package com.jd.ad.sdk.model;

/** Stand-in for the JD ad SDK's ad group. */
public class AdGroup {
    private CreativeList creativeList;

    public CreativeList getCreativeList() { return creativeList; }
}
