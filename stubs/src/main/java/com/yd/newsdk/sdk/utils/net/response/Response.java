package com.yd.newsdk.sdk.utils.net.response;

import com.yd.newsdk.sdk.utils.net.response.data.ResponseBuffer;

/** Stand-in for the YD new SDK's parsed response: its facts and its body. */
public class Response<T> {
    public final ResponseBuffer buffer;
    public final T body;

    public Response(ResponseBuffer buffer, T body) {
        this.buffer = buffer;
        this.body = body;
    }
}
