package com.mbridge.msdk.foundation.same.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Mintegral's request parameters. */
public class RequestParams {
    public static final String OPTIONAL_PARAM_KEY = "optional";
    private final Map<String, String> params = new LinkedHashMap<>();

    public void add(String key, String value) {
        params.put(key, value);
    }
}
