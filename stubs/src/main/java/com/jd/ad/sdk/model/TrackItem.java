package com.jd.ad.sdk.model;

/** Stand-in for the JD ad SDK's tracking address with its place in the list. */
public class TrackItem {
    private String url;
    private String index;

    public void setUrl(String url) { this.url = url; }
    public void setIndex(String index) { this.index = index; }
}
