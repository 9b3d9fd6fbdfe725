package com.mbridge.msdk.foundation.tools;

import org.json.JSONArray;

/** Stand-in for Mintegral's JSON text helper. */
public class JsonTools {
    public static String encode(JSONArray array) {
        return array.toString();
    }
}
