package com.yd.newsdk.sdk.utils.net.callbacks;

import com.yd.newsdk.sdk.utils.net.response.data.ResponseBuffer;

import java.io.InputStream;

/** Stand-in for the YD new SDK's raw response callback. */
public interface DeliveryListener<T> {
    void onResponse(ResponseBuffer buffer, InputStream inputStream);

    void onFailure();
}
