package com.yd.base.rest;

import com.yd.common.listener.ApiListener;

/** Stand-in for the YD ad network's placement plan request: the network can't be reached, so it answers onFailed. */
public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public void requestConfig(String key, int width, int height, int count, ApiListener listener) {
        listener.onFailed("no ad: the YD ad network is not available");
    }
}
