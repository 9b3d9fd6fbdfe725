package com.yd.newsdk.sdk.utils.net.callbacks.delivery;

import com.yd.newsdk.sdk.utils.net.RequestCallback;

/** Stand-in for the YD new SDK's media config handler: a JSON response handler. */
public class MediaConfigHandler<T> extends JsonResponseHandler<T> {
    public MediaConfigHandler(RequestCallback<T> callback) {
        super(callback);
    }
}
