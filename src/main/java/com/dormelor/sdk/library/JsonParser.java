/*
 * Reads a JSON envelope and converts its "data" string into the requested class. A literal "{}"
 * returns a fixed marker string instead; any other value has its first 8 characters dropped, the
 * rest Base64-decoded and trimmed, then parsed with fastjson.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class JsonParser {
    public static JsonParser instance;

    public <T> T parseData(String data, Class<T> clz) throws JSONException {
        JSONObject object = new JSONObject(data);
        String dataString = object.getString("data");

        // 该字段为"{}"时直接返回
        if (!TextUtils.isEmpty(dataString) && dataString.equals("{}")) {
            return (T) "sucess";
        }

        // getString throws JSONException when "data" is absent, and a value shorter than 8
        // characters throws StringIndexOutOfBoundsException here.
        String substring = dataString.substring(8);
        NBSJSONObjectInstrumentation.toString(object);
        String trim = new String(Base64.decode(substring, Base64.DEFAULT)).trim();
        return JSON.parseObject(trim, clz);
    }
}
