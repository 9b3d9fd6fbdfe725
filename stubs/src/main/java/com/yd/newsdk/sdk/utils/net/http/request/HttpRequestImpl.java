package com.yd.newsdk.sdk.utils.net.http.request;

/** Stand-in for the YD new SDK's plain HTTP request: HttpRequest as it is. */
public class HttpRequestImpl extends HttpRequest {
}
