/*
 * Sends the full-insertion ad request and its event reports to "/fullinsertion/..." endpoints.
 * Each call builds a string map, encodes it with ParamEncoder.buildParams and posts it through
 * HttpClient.requestData. Only requestFullInsertion hands a callback through, and every report
 * passes null, so report outcomes never reach callers. dispatchBidResult maps result 1 to
 * reportSuccess, 2 to reportError, 3 to reportClick and 4 to reportRequest.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullInsertionReporter {
    /*
        请求
     */
    public static void requestFullInsertion(Context context, String adsId, HttpRequestCallback<InterstitialRequestResponse> callback) {
        // When the config is missing or not initialized, the callback gets onFail with "-1", 102
        // and a message, and no request is sent.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null)
                callback.onFail("-1", 102, "sdk 未正常初始化");
            return;
        }
        String appId = FnConfig.config().getAppId();

        String url = ApiUrls.apiUrl("/fullinsertion/encode");

        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("ads_id", adsId);

        // Only app_id and ads_id go into the map before encoding.
        Map<String, String> data = ParamEncoder.buildParams(map);
        HttpClient.requestData(url, data, callback);
    }

    public static void reportSuccess(AdBean adBean) {
        String url = ApiUrls.apiUrl("/fullinsertion/success");
        Map<String, String> map;
        // A null bean still sends a report, but with an empty parameter map.
        if (adBean == null) map = new HashMap<>();
        else {
            // put replaces any order_id that toMap already returned, so the bean's getOrderId
            // value is the one sent.
            map = adBean.toMap();
            map.put("order_id", adBean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(map), null);
    }

    public static void reportRequest(AdBean adBean) {
        String url = ApiUrls.apiUrl("/fullinsertion/request");
        Map<String, String> map;
        if (adBean == null) map = new HashMap<>();
        else {
            map = adBean.toMap();
            map.put("order_id", adBean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(map), null);
    }

    public static void reportBidResultWithAds(int result, AdErrorInfo event, List<AdBean> adBeans) {
        reportErrorWithAds(event.getOrderId(), event.getCode(), event.getMessage(), event.getSlotId(), adBeans);
    }

    public static void dispatchBidResult(int result, AdErrorInfo event) {
        // Any result outside 1 to 4 sends nothing.
        switch (result) {
            case 1:
                reportSuccess(event.getAdBean());
                break;
            case 2:
                reportError(event.getOrderId(), event.getCode(), event.getMessage(), event.getSlotId());
                break;
            case 3:
                reportClick(event.getAdBean());
                break;
            case 4:
                reportRequest(event.getAdBean());
                break;
        }
    }

    /**
     * Reads the app id from FnConfig.config() without the initialization check that
     * requestFullInsertion makes. The three channel fields are sent as empty strings.
     */
    public static void reportError(String orderId, int code, String message, String adsId) {
        String url = ApiUrls.apiUrl("/fullinsertion/error");

        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("order_id", orderId);
        map.put("err_info", message);
        map.put("app_id", FnConfig.config().getAppId());

        map.put("ads_id", adsId);
        map.put("channelNumber", "");
        map.put("channelVersion", "");
        map.put("extraInfo", "");

        HttpClient.requestData(url, ParamEncoder.buildParams(map), null);

    }

    public static void reportErrorWithAds(String orderId, int code, String message, String adsId, List<AdBean> ads) {
        String url = ApiUrls.apiUrl("/fullinsertion/error");
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("order_id", orderId);
        map.put("err_info", message);
        map.put("app_id", FnConfig.config().getAppId());
        map.put("ads_id", adsId);
        map.put("channelNumber", "");
        // Joins channelNumber=version pairs with commas. For example, two ads with channel numbers
        // A and B and versions 1.0 and 2.0 give "A=1.0,B=2.0", and a null or empty list gives "".
        StringBuffer channelVersion = new StringBuffer();
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                AdBean adBean = ads.get(i);
                channelVersion.append(adBean.channelNumber + "=" + adBean.getChannelVersion());
                if (i != ads.size() - 1) channelVersion.append(",");
            }
        }
        map.put("channelVersion", channelVersion.toString());
        map.put("extraInfo", "");

        HttpClient.requestData(url, ParamEncoder.buildParams(map), null);
    }

    public static void reportClick(AdBean adBean) {
        String url = ApiUrls.apiUrl("/fullinsertion/click");
        Map<String, String> map;
        if (adBean == null) map = new HashMap<>();
        else {
            map = adBean.toMap();
            map.put("order_id", adBean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(map), null);
    }

}
