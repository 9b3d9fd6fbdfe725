package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

/** Stand-in for Tingyun's JSON tracing: does exactly what JSONObject.toString() does. */
public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
