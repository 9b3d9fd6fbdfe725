package com.yd.newsdk.sdk.core.data.api.request;

/** Stand-in for the YD new SDK's media request facts; the callers only hand it on. */
public class RequestInfo {
}
