package com.yd.config.http;

/** Stand-in for the YD ad SDK's text response callback. */
public interface HttpCallbackStringListener {
    void onSuccess(String response);

    void onError(Exception e);
}
