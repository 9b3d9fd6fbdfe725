package com.yd.newsdk.sdk.utils.net.http;

import com.yd.newsdk.sdk.utils.net.callbacks.DeliveryListener;

/** Stand-in for the YD new SDK's request interface: built by chained setters, then executed. */
public interface Request {
    Request setUrl(String url);

    Request setMethod(String method);

    Request addHeader(String name, String value);

    Request setBody(byte[] body);

    Request setCallback(DeliveryListener callback);

    void execute();
}
