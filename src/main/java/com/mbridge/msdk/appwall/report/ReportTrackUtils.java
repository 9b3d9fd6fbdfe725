/*
 * Builds the JSON strings for appwall tracking events. Each builder fills a fresh JSONObject with
 * category "appwall", the caller's action and a fixed label, then serializes it through the NBS
 * instrumentation toString. The entrance and wall variants differ only in their label and nest
 * unit_id and app_id under "value", while the value variant stores a plain string there.
 */
package com.mbridge.msdk.appwall.report;

import com.mbridge.msdk.foundation.tools.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public class ReportTrackUtils {

    public static final String TAG = "b";

    /**
     * If a put throws, the failure is only logged and the partly filled object is still
     * serialized, so the caller gets whatever keys were set before the failure.
     */
    public static String buildEntranceTrack(String oper, String unitId, String appid) {
        JSONObject json = new JSONObject();
        try {
            json.put("category", "appwall");
            json.put("action", oper);
            json.put("label", "entrance");
            // For unitId "u1" and appid "a1", value becomes a nested object holding unit_id "u1"
            // and app_id "a1".
            JSONObject _value = new JSONObject();
            _value.put("unit_id", unitId);
            _value.put("app_id", appid);
            json.put("value", _value);
        } catch (Exception e) {
            LogUtil.d(TAG, "ad track data failed !");
        }
        return !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json);
    }

    public static String buildWallTrack(String oper, String unitId, String appid) {
        JSONObject json = new JSONObject();
        try {
            json.put("category", "appwall");
            json.put("action", oper);
            json.put("label", "wall");
            JSONObject _value = new JSONObject();
            _value.put("unit_id", unitId);
            _value.put("app_id", appid);
            json.put("value", _value);
        } catch (Exception e) {
            LogUtil.d(TAG, "ad track data failed !");
        }
        return !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json);
    }

    /**
     * Unlike the other builders, value is a flat string rather than a nested object, though the
     * label is the same "wall" that buildWallTrack uses.
     */
    public static String buildValueTrack(String oper, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("category", "appwall");
            json.put("action", oper);
            json.put("value", value);
            json.put("label", "wall");
        } catch (Exception e) {
            LogUtil.d(TAG, "ad track data failed !");
        }
        return !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json);
    }
}
