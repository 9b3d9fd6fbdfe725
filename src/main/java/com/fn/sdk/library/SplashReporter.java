/*
 * Sends splash-ad requests and statistics to the backend: each method builds a string map, encodes
 * it with ParamEncoder.buildParams and posts it with HttpClient.requestData to a path resolved by
 * ApiUrls.apiUrl. requestSplash gets the splash configuration and hands the reply to the caller's
 * callback, while the reporting methods pass a null callback. dispatchReport maps an event type to
 * one of the reporters, and reportBid sends the candidates of one order. reportError and
 * reportErrorWithAds read the app id from FnConfig.config().
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashReporter {


    /**
     * 请求开屏配置参数
     */
    public static void requestSplash(Context context, String adsId, HttpRequestCallback<SplashRequestResponse> callback) {
        // Without a config or before SDK initialisation nothing is sent, and the callback, if any,
        // gets onFail with code 102.
        if (FnConfig.config() != null && FnConfig.config().getIsInitializeSkd()) {
            String appId = FnConfig.config().getAppId();

            String url = ApiUrls.apiUrl("/splash/encode");

            Map<String, String> params = new HashMap<>();

            params.put("app_id", appId);
            params.put("ads_id", adsId);

            Map<String, String> jsonParams = ParamEncoder.buildParams(params);

            HttpClient.requestData(url, jsonParams, callback);
        } else {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onFail("-1", 102, "sdk 未正常初始化");
            }
        }
    }

    public static void reportWithAds(int type, AdErrorInfo info, List<AdBean> ads) {
        reportErrorWithAds(info.getOrderId(), info.getCode(), info.getMessage(), info.getSlotId(), ads);
    }

    /**
     * 上报动作调度
     */
    public static void dispatchReport(int type, AdErrorInfo info) {
        // Types 1 to 4 select the success, error, click and request reports; any other value sends
        // nothing.
        switch (type) {
            case 1:
                // 广告展示
                reportSplashSuccess(info.getAdBean());
                break;
            case 3:
                // 广告点击
                reportClick(info.getAdBean());
                break;
            case 4:
                // 广告请求
                reportSplashRequest(info.getAdBean());
                break;
            case 2:
                // 广告错误
                reportError(info.getOrderId(), info.getCode(), info.getMessage(), info.getSlotId());
                break;
        }
    }

    /**
     * 上报错误信息
     *
     * @param code  错误编号
     * @param info  错误信息
     * @param adsId 广告位
     */
    public static void reportError(String orderId, int code, String info, String adsId) {
        String url = ApiUrls.apiUrl("/splash/error");

        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", info);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        // channelNumber, channelVersion and extraInfo are sent empty; reportErrorWithAds sends the
        // same keys but fills channelVersion.
        params.put("channelNumber", "");
        params.put("channelVersion", "");
        params.put("extraInfo", "");

        Map<String, String> jsonParams = ParamEncoder.buildParams(params);

        HttpClient.requestData(url, jsonParams, null);
    }

    /**
     * 上报错误信息
     *
     * @param code  错误编号
     * @param info  错误信息
     * @param adsId 广告位
     */
    public static void reportErrorWithAds(String orderId, int code, String info, String adsId, List<AdBean> ads) {
        String url = ApiUrls.apiUrl("/splash/error");

        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", info);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        params.put("channelNumber", "");

        StringBuffer buffer = new StringBuffer();

        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                AdBean level = ads.get(i);

                // channelVersion lists each ad as number=version joined by commas, e.g. two ads
                // give "n1=v1,n2=v2"; a null or empty list leaves it as an empty string.
                buffer.append(level.channelNumber + "=" + level.getChannelVersion());

                if (i != ads.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        params.put("channelVersion", buffer.toString());
        params.put("extraInfo", "");

        Map<String, String> jsonParams = ParamEncoder.buildParams(params);

        HttpClient.requestData(url, jsonParams, null);
    }

    /**
     * 上报开屏广告请求频次
     */
    public static void reportSplashRequest(AdBean bean) {
        String url = ApiUrls.apiUrl("/splash/request");

        // A null bean sends an empty parameter map, otherwise the bean's own map plus its order
        // id; reportSplashSuccess and reportClick build their maps the same way.
        Map<String, String> params = bean == null ? new HashMap<>() : bean.toMap();
        if (bean != null) {
            params.put("order_id", bean.getOrderId());
        }

        Map<String, String> jsonParams = ParamEncoder.buildParams(params);

        HttpClient.requestData(url, jsonParams, null);
    }

    /**
     * 上报开屏广告成功展示频次
     */
    public static void reportSplashSuccess(AdBean bean) {
        String url = ApiUrls.apiUrl("/splash/success");

        Map<String, String> params = bean == null ? new HashMap<>() : bean.toMap();
        if (bean != null) {
            params.put("order_id", bean.getOrderId());
        }

        Map<String, String> jsonParams = ParamEncoder.buildParams(params);

        HttpClient.requestData(url, jsonParams, null);
    }

    /**
     * 上报开屏广告点击频次
     */
    public static void reportClick(AdBean bean) {
        String url = ApiUrls.apiUrl("/splash/click");

        Map<String, String> params = bean == null ? new HashMap<>() : bean.toMap();
        if (bean != null) {
            params.put("order_id", bean.getOrderId());
        }

        Map<String, String> jsonParams = ParamEncoder.buildParams(params);

        HttpClient.requestData(url, jsonParams, null);
    }


    /**
     * 上报开屏广告竞价结果
     */
    public static void reportBid(String orderId, List<AdCandidate> adResponses, boolean showed) {
        // Nothing is sent without an order id or with no candidates.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        if (adResponses != null && adResponses.size() > 0) {
            String url = ApiUrls.apiUrl("/splash/bid");

            Map<String, String> body = new HashMap<>();

            body.put("order_id", orderId);

            JSONArray array = new JSONArray();

            AdBean bean;

            for (int i = 0; i < adResponses.size(); i++) {
                JSONObject object = new JSONObject();

                bean = adResponses.get(i).getAdBean();

                object.put("channel_number", bean.getChannelNumber());
                object.put("third_app_id", bean.getThirdAppId());
                object.put("third_ads_id", bean.getThirdAdsId());
                object.put("app_id", bean.getAppId());
                object.put("ads_id", bean.getAdsId());
                // 1为展示成功  2为未展示
                object.put("is_exposure", showed && i == 0 ? 1 : 2);
                object.put("err_info", bean.getSessionId());
                object.put("pull_level", bean.getPriority());
                object.put("expose_wait_start", bean.getPosId());
                // The send time in epoch milliseconds, read again for each entry.
                object.put("expose_wait_end", String.valueOf(System.currentTimeMillis()));
                object.put("price", bean.getPrice());

                array.add(object);
            }

            // The whole candidate array goes out as one JSON string under data_bid, next to
            // order_id.
            body.put("data_bid", array.toJSONString());

            Map<String, String> jsonParams = ParamEncoder.buildParams(body);

            HttpClient.requestData(url, jsonParams, null);
        }
    }
}
