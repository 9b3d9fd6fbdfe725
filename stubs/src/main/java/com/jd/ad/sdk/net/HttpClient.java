package com.jd.ad.sdk.net;

/** Stand-in for the JD ad SDK's HTTP client. */
public class HttpClient {
    public static HttpRequest.Builder newRequestBuilder() {
        return new HttpRequest.Builder();
    }
}
