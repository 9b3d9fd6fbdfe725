package com.yd.newsdk.sdk.utils.net;

import com.yd.newsdk.sdk.utils.net.response.Response;

/** Stand-in for the YD new SDK's parsed response callback. */
public interface RequestCallback<T> {
    void onSuccess(Response<T> response);

    void onFailure();
}
