package com.yd.newsdk.sdk.core.data.api.request.report;

/** Stand-in for the YD new SDK's report kinds, each with its path on the report host. */
public enum EventType {
    REQUEST("yd3/report/request"),
    ERROR("yd3/report/error");

    public final String path;

    EventType(String path) {
        this.path = path;
    }
}
