package com.yd.config.http;

/** Stand-in for the YD ad SDK's binary response callback. */
public interface HttpCallbackBytesListener {
    void onSuccess(byte[] bytes);

    void onError(Exception e);
}
