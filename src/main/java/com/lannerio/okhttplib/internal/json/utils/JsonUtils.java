/*
 * Turns a JSONObject into its JSON text and returns null for null input.
 */
package com.lannerio.okhttplib.internal.json.utils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 通用json处理工具类
 */
public class JsonUtils {


    public static String transform(JSONObject object) {
        if(object == null){
            return null;
        }
        // This check passes for any non-null argument, so the text comes from
        // NBSJSONObjectInstrumentation.toString.
        if (object instanceof JSONObject) {
            return NBSJSONObjectInstrumentation.toString((JSONObject) object);
        } else {
            return object.toString();
        }
    }

}
