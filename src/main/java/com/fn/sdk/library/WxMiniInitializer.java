/*
 * Asks the server to initialize an applet for an ad ID. It fails fast with code 102 if the SDK
 * config is missing or not initialized. Otherwise it sends the app ID and ad ID, encoded by
 * ParamEncoder, to the /applet/init endpoint and passes the callback on to HttpClient for the
 * reply.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.wxmini.WxMiniRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class WxMiniInitializer {
    public static void initApplet(Context context, String adsId, HttpRequestCallback<WxMiniRequestResponse> callback) {
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            // sdk 未初始化
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onFail("", 102, "sdk 未正常初始化");
            }
            return;
        }
        String url = ApiUrls.apiUrl("/applet/init");
        Map<String, String> map = new HashMap<>();
        map.put("app_id", FnConfig.config().getAppId());
        map.put("ads_id", adsId);
        Map<String, String> params = ParamEncoder.buildParams(map);
        HttpClient.requestData(url, params, callback);
    }
}
