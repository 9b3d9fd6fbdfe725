package com.yd.common.rest;

import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.http.HttpCallbackStringListener;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the YD ad network's HTTP client: the network can't be reached, so every request
 * answers through the caller's onError.
 */
public class AdHttpUtils {
    private static final AdHttpUtils INSTANCE = new AdHttpUtils();

    public static AdHttpUtils getInstance() {
        return INSTANCE;
    }

    public void doGet(String url, HttpCallbackBytesListener listener) {
        listener.onError(new IOException("ad network not reachable: " + url));
    }

    public void doPost(String url, Map<String, String> params, HttpCallbackStringListener listener) {
        listener.onError(new IOException("ad network not reachable: " + url));
    }
}
