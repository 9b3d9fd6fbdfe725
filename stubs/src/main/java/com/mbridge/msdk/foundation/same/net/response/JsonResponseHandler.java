package com.mbridge.msdk.foundation.same.net.response;

import org.json.JSONObject;

/** Stand-in for Mintegral's JSON response callback. */
public abstract class JsonResponseHandler {
    public abstract void onSuccess(JSONObject object);

    public abstract void onFailed(String result);
}
