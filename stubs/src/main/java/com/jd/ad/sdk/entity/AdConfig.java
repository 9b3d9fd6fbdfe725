package com.jd.ad.sdk.entity;

/** Stand-in for the JD ad SDK's remote config: no request URL, 5 s timeout. */
public class AdConfig {
    private String requestUrl;
    private long timeout = 5000;

    public String getRequestUrl() { return requestUrl; }
    public long getTimeout() { return timeout; }
}
