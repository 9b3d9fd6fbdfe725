package com.jd.ad.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the JD ad SDK's JSON helper: put without the checked exception. */
public class JsonUtils {
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // a non-finite number: left out
        }
    }
}
