/*
 * Reports interstitial ad traffic to the server. Every method puts string parameters into a map,
 * encodes it with ParamEncoder.buildParams and posts it with HttpClient.requestData to a path
 * resolved by ApiUrls.apiUrl. Only requestInterstitial passes a caller callback; the other posts
 * pass null. dispatchEvent and dispatchReport route an AdErrorInfo to the matching report.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialReporter {
    public static void requestInterstitial(Context context, String slotId, HttpRequestCallback<InterstitialRequestResponse> callback) {
        // Without an initialized SDK config nothing is posted. If a callback is given, it receives
        // onFail with "-1", 102 and the same message.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null)
                callback.onFail("-1", 102, "sdk 未正常初始化");
            return;
        }

        String appId = FnConfig.config().getAppId();
        String api = ApiUrls.apiUrl("/interstitial/encode");
        Map<String, String> maps = new HashMap<>();
        maps.put("app_id", appId);
        maps.put("ads_id", slotId);
        HttpClient.requestData(api, ParamEncoder.buildParams(maps), callback);
    }

    public static void reportSuccess(AdBean bean) {
        String api = ApiUrls.apiUrl("/interstitial/success");
        // A null bean still posts, with an empty parameter map. Otherwise the bean's own map is
        // sent with order_id added, which replaces any order_id entry toMap already returned.
        Map<String, String> maps = null;
        if (bean == null) {
            maps = new HashMap<>();
        } else {
            maps = bean.toMap();
            maps.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(api, ParamEncoder.buildParams(maps), null);
    }

    /**
     * Uses the same parameter rules as reportSuccess, posted to the request path.
     */
    public static void reportRequest(AdBean bean) {
        String api = ApiUrls.apiUrl("/interstitial/request");
        Map<String, String> maps = null;
        if (bean == null) {
            maps = new HashMap<>();
        } else {
            maps = bean.toMap();
            maps.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(api, ParamEncoder.buildParams(maps), null);
    }

    /**
     * The type argument is ignored here. Every call goes to reportErrorWithChannels, which adds
     * each bean's channel version.
     */
    public static void dispatchReport(int type, AdErrorInfo errorInfo, List<AdBean> adBeans) {
        reportErrorWithChannels(errorInfo.getOrderId(), errorInfo.getCode(), errorInfo.getMessage(), errorInfo.getSlotId(), adBeans);
    }

    public static void dispatchEvent(int type, AdErrorInfo errorInfo) {
        // Codes 1 to 4 send success, error, click and request reports; any other code sends
        // nothing.
        switch (type) {
            case 1:
                reportSuccess(errorInfo.getAdBean());
                break;
            case 2:
                reportError(errorInfo.getOrderId(), errorInfo.getCode(), errorInfo.getMessage(), errorInfo.getSlotId());
                break;
            case 3:
                reportClick(errorInfo.getAdBean());
                break;
            case 4:
                reportRequest(errorInfo.getAdBean());
                break;
        }
    }


    public static void reportBidding(String orderId, List<AdCandidate> adResponses, boolean win) {
        // Nothing is posted for an empty order id or for a null or empty candidate list.
        if(TextUtils.isEmpty(orderId))
            return;
        if (adResponses == null || adResponses.size() <= 0)
            return;
        String api = ApiUrls.apiUrl("/interstitial/bid");
        Map<String, String> maps = new HashMap<>();
        maps.put("order_id", orderId);
        JSONArray array = new JSONArray();
        for (int i = 0; i < adResponses.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            AdCandidate response = adResponses.get(i);
            AdBean adBean = response.getAdBean();
            jsonObject.put("channel_number", adBean.getChannelNumber());
            jsonObject.put("third_app_id", adBean.getThirdAppId());
            jsonObject.put("third_ads_id", adBean.getThirdAdsId());
            jsonObject.put("app_id", adBean.getAppId());
            jsonObject.put("ads_id", adBean.getAdsId());
            // Only the first candidate is marked 1, and only when win is true. For example, three
            // candidates give 1,2,2 on a win and 2,2,2 otherwise.
            jsonObject.put("is_exposure", win && i == 0 ? 1 : 2);
            jsonObject.put("err_info", adBean.getSessionId());
            jsonObject.put("pull_level", adBean.getPriority());
            jsonObject.put("expose_wait_start", adBean.getPosId());
            // The current time in milliseconds, read separately for each entry.
            jsonObject.put("expose_wait_end", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("price", adBean.getPrice());
            array.add(jsonObject);
        }
        // The whole array travels as one JSON string parameter.
        maps.put("data_bid", array.toJSONString());
        HttpClient.requestData(api, ParamEncoder.buildParams(maps), null);
    }

    /**
     * Expects FnConfig.config() to be non-null, since it reads the app id directly. The channel
     * fields are sent empty.
     */
    public static void reportError(String orderId, int errorCode, String err_info, String adsId) {
        String api = ApiUrls.apiUrl("/interstitial/error");
        Map<String, String> maps = new HashMap<>();
        maps.put("code", String.valueOf(errorCode));
        maps.put("order_id", orderId);
        maps.put("err_info", err_info);
        maps.put("app_id", FnConfig.config().getAppId());
        maps.put("ads_id", adsId);
        maps.put("channelNumber", "");
        maps.put("channelVersion", "");
        maps.put("extraInfo", "");
        HttpClient.requestData(api, ParamEncoder.buildParams(maps), null);
    }

    public static void reportErrorWithChannels(String orderId, int errorCode, String err_info, String adsId, List<AdBean> adBeans) {
        String api = ApiUrls.apiUrl("/interstitial/error");
        Map<String, String> maps = new HashMap<>();
        maps.put("code", String.valueOf(errorCode));
        maps.put("order_id", orderId);
        maps.put("err_info", err_info);
        maps.put("app_id", FnConfig.config().getAppId());
        maps.put("ads_id", adsId);
        maps.put("channelNumber", "");
        StringBuffer stringBuffer = new StringBuffer();
        // channelVersion joins number=version pairs with commas and no trailing comma. For
        // example, channels 3 and 7 with versions 1.0 and 2.1 give "3=1.0,7=2.1"; a null or empty
        // list gives an empty string.
        if(adBeans!=null&&adBeans.size()>0){
            for(int i =0;i<adBeans.size();i++){
                AdBean adBean = adBeans.get(i);
                stringBuffer.append(adBean.channelNumber+"="+adBean.getChannelVersion());
                if(i!=adBeans.size()-1){
                    stringBuffer.append(",");
                }
            }
        }
        maps.put("channelVersion", stringBuffer.toString());
        maps.put("extraInfo", "");
        HttpClient.requestData(api, ParamEncoder.buildParams(maps), null);
    }

    /**
     * Uses the same parameter rules as reportSuccess, posted to the click path.
     */
    public static void reportClick(AdBean bean) {
        String api = ApiUrls.apiUrl("/interstitial/click");
        Map<String, String> maps = null;
        if (bean == null) {
            maps = new HashMap<>();
        } else {
            maps = bean.toMap();
            maps.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(api, ParamEncoder.buildParams(maps), null);
    }
}
