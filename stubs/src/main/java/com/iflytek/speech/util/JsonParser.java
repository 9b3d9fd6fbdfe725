package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek sample's result parser: joins the words of a dictation result
 * ({"ws":[{"cw":[{"w":"..."}]}, ...]}), first candidate of each.
 */
public class JsonParser {
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
