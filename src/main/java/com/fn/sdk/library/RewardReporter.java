/*
 * Sends reward-ad events to the server. Every method builds a parameter map, resolves the endpoint
 * path with ApiUrls.apiUrl, encodes the map with ParamEncoder.buildParams and posts it through
 * HttpClient.requestData. Only requestRewardEncode passes a callback, so the reports are sent
 * without waiting for a result. reportRewardByType maps a numeric event type to the matching
 * report method.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardReporter {

/**
 * Runs only when the SDK config exists and reports that initialization happened. Otherwise it logs
 * and calls onFail with request id "-1" and code 102. load_type is "2" for unified loading and "1"
 * otherwise.
 */
public static void requestRewardEncode(Context context, String appId, String adsId, boolean isUnify, HttpRequestCallback<RewardRequestResponse> callback) {
        if (FnConfig.config() != null && FnConfig.config().getIsInitializeSkd()) {
            String url = ApiUrls.apiUrl("/reward/encode");

            Map<String, String> params = new HashMap<>();
            params.put("app_id", appId);
            params.put("ads_id", adsId);
            params.put("load_type", isUnify ? "2" : "1");

            HttpClient.requestData(url, ParamEncoder.buildParams(params), callback);

        } else {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onFail("-1", 102, "sdk 未正常初始化");
            }
        }
    }


/**
 * A null bean still sends a request, with an empty map; otherwise the bean's own map gets order_id
 * added. The request, send and click reports below follow the same pattern.
 */
public static void reportRewardSuccess(AdBean bean) {
        String url = ApiUrls.apiUrl("/reward/success");
        Map<String, String> params = null;
        if (bean == null) {
            params = new HashMap<>();
        } else {
            params = bean.toMap();
            params.put("order_id",bean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }

public static void reportRewardRequest(AdBean bean) {
        HttpPostExecutor.log("reportReward", String.valueOf(bean));
        String url = ApiUrls.apiUrl("/reward/request");
        Map<String, String> params = null;
        if (bean == null) {
            params = new HashMap<>();
        } else {
            params = bean.toMap();
            params.put("order_id",bean.getOrderId());

        }
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }

public static void reportRewardSend(AdBean bean) {
        HttpPostExecutor.log("reportReward", String.valueOf(bean));
        String url = ApiUrls.apiUrl("/reward/send");
        Map<String, String> params = null;
        if (bean == null) {
            params = new HashMap<>();
        } else {
            params = bean.toMap();
            params.put("order_id",bean.getOrderId());

        }
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }


/**
 * Passes the order id, code, message and slot id from info, together with adBeans, to
 * reportRewardErrorWithBids.
 */
public static void reportRewardBidByType(int type, String appId, AdErrorInfo info, List<AdBean> adBeans) {
        reportRewardErrorWithBids( appId, info.getOrderId(), info.getCode(), info.getMessage(), info.getSlotId(), adBeans);


    }

/**
 * Codes: 5 request, 3 send, 1 success, 2 error, 4 click; any other type sends nothing. Only case 2
 * uses appId and info's order, code, message and slot fields; the other cases send info's bean.
 */
public static void reportRewardByType(int type, String appId, AdErrorInfo info){
        switch (type) {
            case 5:
                RewardReporter.reportRewardRequest(info.getAdBean());
                break;

            case 3:
                RewardReporter.reportRewardSend(info.getAdBean());
                break;

            case 1:
                RewardReporter.reportRewardSuccess(info.getAdBean());
                break;

            case 2:
                RewardReporter.reportRewardError( appId, info.getOrderId(), info.getCode(), info.getMessage(), info.getSlotId());
                break;

            case 4:

                RewardReporter.reportRewardClick(info.getAdBean());
                break;
        }

    }

/**
 * Nothing is sent without an order id or with a null or empty list. Each candidate becomes one
 * JSON object in list order. is_exposure is 1 only for the first entry when isFirstSuccess is true
 * and 2 for all others; with three candidates and isFirstSuccess true the values are 1, 2, 2. The
 * whole array goes as one JSON string under data_bid.
 */
public static void reportRewardBid(String orderId, List<AdCandidate> adBeans, boolean isFirstSuccess) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (adBeans == null || adBeans.size() <= 0) {
            return;
        }

        String url = ApiUrls.apiUrl("/reward/bid");
        Map<String, String> params = new HashMap<>();

        params.put("order_id", orderId);


        JSONArray array = new JSONArray();

        JSONObject jsonObject = null;

        for (int i = 0; i < adBeans.size(); i++) {

            jsonObject = new JSONObject();
            AdBean bean = adBeans.get(i).getAdBean();
            jsonObject.put("channel_number", bean.getChannelNumber());
            jsonObject.put("third_app_id", bean.getThirdAppId());
            jsonObject.put("third_ads_id", bean.getThirdAdsId());
            jsonObject.put("app_id", bean.getAppId());
            jsonObject.put("ads_id", bean.getAdsId());
            jsonObject.put("is_exposure", isFirstSuccess && i == 0 ? 1 : 2);
            jsonObject.put("err_info", bean.getSessionId());
            jsonObject.put("pull_level",bean.getPriority());
            jsonObject.put("expose_wait_start",bean.getPosId());

            // The current time in milliseconds, taken when each entry is built.
            jsonObject.put("expose_wait_end",String.valueOf(System.currentTimeMillis()));
            jsonObject.put("price",bean.getPrice());
            array.add(jsonObject);
        }
        params.put("data_bid", array.toJSONString());

        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }

/**
 * The app_id parameter is sent as app_id and appId is sent as ads_id. The three channel fields are
 * sent as empty strings.
 */
public static void reportRewardError(String app_id, String orderId, int code, String errInfo, String appId) {
    String url = ApiUrls.apiUrl("/reward/error");

    Map<String, String> params = new HashMap<>();

    params.put("code", String.valueOf(code));
    params.put("order_id", orderId);
    params.put("err_info", errInfo);
    params.put("app_id", app_id);
    params.put("ads_id", appId);

    params.put("channelNumber", "");
    params.put("channelVersion", "");
    params.put("extraInfo", "");

    HttpClient.requestData(url, ParamEncoder.buildParams(params), null);


}

public static void reportRewardErrorWithBids(String appId, String orderId, int code, String errInfo, String adsId, List<com.fn.sdk.strategy.databean.AdBean> adBeans) {
    String url = ApiUrls.apiUrl("/reward/error");

    Map<String, String> params = new HashMap<>();

    params.put("code", String.valueOf(code));
    params.put("order_id", orderId);
    params.put("err_info", errInfo);
    params.put("app_id", appId);
    params.put("ads_id", adsId);

    params.put("channelNumber", "");

    // Joins "channelNumber=version" pairs with commas and no trailing comma; channel numbers 7 and
    // 9 with versions 1.0 and 2.1 give "7=1.0,9=2.1". A null or empty list sends an empty string.
    StringBuffer channelVersion = new StringBuffer();
    if (adBeans != null && adBeans.size() > 0) {
        for (int i = 0; i < adBeans.size(); i++) {
            com.fn.sdk.strategy.databean.AdBean bean = adBeans.get(i);
            channelVersion.append(bean.channelNumber + "=" + bean.getChannelVersion());
            if (i != adBeans.size() - 1) {
                channelVersion.append(",");
            }

        }
    }
    params.put("channelVersion", channelVersion.toString());
    params.put("extraInfo", "");

    HttpClient.requestData(url, ParamEncoder.buildParams(params), null);


}

/**
 * Logs the bean first, then posts to /reward/click the same way as the other bean-based reports.
 */
public static void reportRewardClick(AdBean bean) {
        HttpPostExecutor.log("reportReward", String.valueOf(bean));
        String url = ApiUrls.apiUrl("/reward/click");
        Map<String, String> params = null;
        if (bean == null) {
            params = new HashMap<>();
        } else {
            params = bean.toMap();
            params.put("order_id",bean.getOrderId());

        }
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }
}
