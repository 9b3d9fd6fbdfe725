package com.jd.ad.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.entity.AdConfig;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.slot.JadSlot;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Stand-in for the JD ad SDK's request builder: the config's URL with the placement, and a JSON body. */
public class RequestHelper {
    public static String getRequestUrl(AdConfig config, String placementId) {
        String base = config.getRequestUrl();
        return TextUtils.isEmpty(base) ? null : base + "?pid=" + placementId;
    }

    public static byte[] buildExpressRequestBody(Context context, JadSlot slot, String requestId) {
        return body(requestId, slot.getPlacementId());
    }

    public static byte[] buildNativeRequestBody(Context context, JadNativeSlot slot, String posId) {
        return body(posId, slot.getPlacementId());
    }

    private static byte[] body(String requestId, String placementId) {
        JSONObject json = new JSONObject();
        try {
            json.put("rid", requestId).put("pid", placementId);
        } catch (JSONException ignored) {
            // plain strings always fit
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
