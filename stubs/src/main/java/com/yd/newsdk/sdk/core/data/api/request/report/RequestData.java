package com.yd.newsdk.sdk.core.data.api.request.report;

/** Stand-in for the YD new SDK's report body; the callers only hand it on. */
public class RequestData {
}
