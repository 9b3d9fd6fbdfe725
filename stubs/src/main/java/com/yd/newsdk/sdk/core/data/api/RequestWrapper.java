package com.yd.newsdk.sdk.core.data.api;

import com.yd.newsdk.sdk.core.data.api.request.RequestInfo;

/** Stand-in for the YD new SDK's request envelope. */
public class RequestWrapper {
    public final RequestInfo info;

    public RequestWrapper(RequestInfo info) {
        this.info = info;
    }
}
