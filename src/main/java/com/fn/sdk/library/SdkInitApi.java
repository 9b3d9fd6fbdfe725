/*
 * Sends the SDK's three HTTP calls: init, ipsdk and a data report. Each builds a map with the
 * configured app id, passes it through ParamEncoder.buildParams and hands the result to
 * HttpClient.requestObject, which reports back through the given callback. Only reportData checks
 * that the SDK was initialized first.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.BaseDataResponse;
import com.fn.sdk.httpapi.databean.initsdk.InitIpSdkResponse;
import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class SdkInitApi {
    public static void requestInit(Context context, HttpRequestCallback<InitRequestResponse> adCallback) {

        // ApiUrls turns the path into the full request URL.
        String apiUrl = ApiUrls.apiUrl("/common/init");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FnConfig.config().getAppId());
        Map<String, String> jsonString = ParamEncoder.buildParams(params);
        HttpClient.requestObject(apiUrl, jsonString, adCallback);
    }

    public static void requestIpSdk(Context context, HttpRequestCallback<InitIpSdkResponse> adCallback) {

        String apiUrl = ApiUrls.apiUrl("/common/ipsdk");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FnConfig.config().getAppId());
        Map<String, String> jsonString = ParamEncoder.buildParams(params);
        HttpClient.requestObject(apiUrl, jsonString, adCallback);
    }


    public static void reportData(Context context, String reportData, HttpRequestCallback<BaseDataResponse> adCallback) {
        // A missing config or an uninitialized SDK fails at once with code 102 and request id
        // "-1", and nothing is sent.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (adCallback != null) {
                adCallback.onFail("-1", 102, "sdk 未正常初始化");
            }
            return;
        }

        String apiUrl = ApiUrls.apiUrl("/common/request");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FnConfig.config().getAppId());
        // extraInfo is always sent empty; report_data carries the caller's string as given.
        params.put("extraInfo", "");
        params.put("report_data", reportData);
        Map<String, String> jsonString = ParamEncoder.buildParams(params);
        HttpClient.requestObject(apiUrl, jsonString, adCallback);
    }

}
