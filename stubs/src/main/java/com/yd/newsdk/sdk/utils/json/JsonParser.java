package com.yd.newsdk.sdk.utils.json;

import com.google.gson.Gson;

/** Stand-in for the YD new SDK's JSON mapper: hands on to Gson. */
public class JsonParser {
    private final Gson gson = new Gson();

    public <T> T parse(Class<T> c, String json) {
        return gson.fromJson(json, c);
    }

    public <T> T fromJson(Class<T> c, String json) {
        return gson.fromJson(json, c);
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }
}
