/*
 * Fetches appwall style settings from the server and stores each style locally by unit. loadStyles
 * first asks SettingManager whether the unit is due for an update and whether a request is
 * allowed, then sends a signed request to the wall style URL. On success, every entry of
 * data.style_list is stamped with the current time and saved through WallStyleStore; failures are
 * only logged.
 */
package com.mbridge.msdk.appwall.style;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.appwall.storage.WallStyleStore;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.same.net.Response;
import com.mbridge.msdk.foundation.same.net.ResponseListener;
import com.mbridge.msdk.foundation.same.net.config.UrlConfig;
import com.mbridge.msdk.foundation.same.net.error.RequestError;
import com.mbridge.msdk.foundation.same.net.request.RequestParams;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.setting.SettingManager;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallStyleLoader {

    private Context context;

    private static final String TAG = "com.mbridge.msdk.appwall.h.a.b";

    public WallStyleLoader(Context context) {
        this.context = context;
    }

    /**
     * A null context makes the call a no-op; unitId may be null or empty, in which case no unit_id
     * parameter is sent.
     */
    public final void loadStyles(final String appId, final String appKey, final String unitId) {
        if (this.context == null) {
            return;
        }
        // Both checks must pass, and shouldRequest is evaluated only when shouldUpdateUnit returns
        // true.
        boolean needLoad = SettingManager.getInstance().shouldUpdateUnit(unitId, appId)
                && SettingManager.getInstance().shouldRequest(appId, 3, unitId);
        if (needLoad) {
            BiddingRequestManager requestManager = new BiddingRequestManager(this.context);
            RequestParams requestParams = new RequestParams();
            requestParams.add("app_id", appId);
            if (!TextUtils.isEmpty(unitId)) {
                requestParams.add("unit_id", unitId);
            }
            // The signature is the MD5 of the app id and app key joined with no separator, so app
            // id "123" with key "abc" signs "123abc".
            requestParams.add("sign", SameMD5.getMD5(appId + appKey));
            requestManager.sendRequest(1, UrlConfig.getInstance().wallStyleUrl, requestParams, new ResponseListener<JSONObject>() {
                @Override
                public final void onSuccess(Response<JSONObject> response) {
                    try {
                        if (response != null) {
                            JSONObject bodyJson = response.result;
                            if (bodyJson != null) {
                                JSONObject data = bodyJson.optJSONObject("data");
                                if (data != null) {
                                    JSONArray styleList = data.optJSONArray("style_list");
                                    if (styleList != null && styleList.length() > 0) {
                                        for (int i = 0; i < styleList.length(); ++i) {
                                            // An element that is not a JSON object throws here,
                                            // and the outer catch then skips that element and
                                            // every later one.
                                            JSONObject obj = (JSONObject) styleList.get(i);
                                            if (obj != null) {
                                                // optString returns an empty string when unit_id is
                                                // absent, and the style is saved under that value.
                                                String unitId = obj.optString("unit_id");
                                                // The fetch time, in epoch milliseconds, is stored
                                                // inside the style JSON itself.
                                                obj.put("current_time", System.currentTimeMillis());
                                                // Styles are keyed by the SDK's current app id, not
                                                // by the appId argument of this call.
                                                WallStyleStore.getInstance().saveStyle(SdkController.getInstance().getAppId(), unitId, !(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) obj));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // This branch runs only when the response object itself is null; a
                            // missing body, data or style_list is skipped without logging.
                            LogUtil.d(WallStyleLoader.TAG, "wall style is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onError(RequestError error) {
                    LogUtil.d(WallStyleLoader.TAG, "errorCode = " + error.code);
                }
            });
        }
    }
}
