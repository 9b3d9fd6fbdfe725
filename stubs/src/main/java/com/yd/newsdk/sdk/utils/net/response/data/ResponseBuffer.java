package com.yd.newsdk.sdk.utils.net.response.data;

/** Stand-in for the YD new SDK's response facts: the announced content length. */
public class ResponseBuffer {
    public final int contentLength;

    public ResponseBuffer(int contentLength) {
        this.contentLength = contentLength;
    }
}
