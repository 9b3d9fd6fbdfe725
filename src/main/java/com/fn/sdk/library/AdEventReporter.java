/*
 * Builds request parameters for an info-flow ad backend and sends them through HttpClient, with
 * one static method for each endpoint under "/infoflow/". requestFeed fetches ad data and hands
 * the result to the caller's callback. The success, request, click and error reporters send with a
 * null callback, so their outcome is not passed back. reportByType maps a numeric event type to
 * one of these reporters using fields of an AdErrorInfo. Each URL comes from ApiUrls.apiUrl, and
 * each parameter map goes through ParamEncoder.buildParams before sending.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventReporter {

    /**
     * 信息流接口请求
     *
     * @param context
     * @param adsId    广告位ID
     * @param callback 结果回调
     */
    public static void requestFeed(Context context, String adsId, HttpRequestCallback<FeedRequestResponse> callback) {
        // Rejects the call before any network work when the config is missing or not marked
        // initialized, answering through the callback with request id "-1" and code 102; with a
        // null callback only the log line is written.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onFail("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String feedUrl = ApiUrls.apiUrl("/infoflow/encode");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ads_id", adsId);
        // The callback receives the endpoint's response later; this method returns as soon as the
        // request is handed off.
        HttpClient.requestData(feedUrl, ParamEncoder.buildParams(params), callback);
    }

    /**
     * 广告成功上报
     *
     * @param bean
     */
    public static void reportSuccess(AdBean bean) {
        String url = ApiUrls.apiUrl("/infoflow/success");
        Map<String, String> params;
        // A null bean still sends a report, just with an empty parameter map.
        if (bean == null) {
            params = new HashMap<>();
        } else {
            params = bean.toMap();
            // order_id is written after toMap, so it replaces any order_id key the bean's map
            // already holds.
            params.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }


    /**
     * 广告请求上报
     *
     * @param bean
     */
    public static void reportRequest(AdBean bean) {
        String url = ApiUrls.apiUrl("/infoflow/request");
        Map<String, String> params;
        if (bean == null) {
            params = new HashMap<>();
        } else {
            params = bean.toMap();
            params.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }

    /**
     * 根据不同的状态上报，包括错误信息
     *
     * @param type    上报类型
     * @param adError 错误实体类
     */
    public static void reportByTypeWithChannels(int type, AdErrorInfo adError, List<AdBean> errBeans) {
        // Forwards the order id, code, message and slot id of adError, together with errBeans, to
        // the channel-aware error report.
        referErrorWithChannels(adError.getOrderId(), adError.getCode(), adError.getMessage(), adError.getSlotId(), errBeans);
    }

    /**
     * 根据不同的状态上报，常规上报信息
     *
     * @param type    上报类型：1 展示，2 错误，3 点击，4 请求
     * @param adError 错误实体类
     */
    public static void reportByType(int type, AdErrorInfo adError) {
        // Maps 1 to success, 2 to error, 3 to click and 4 to request, and any other value sends
        // nothing; types 1, 3 and 4 use only the wrapped AdBean, type 2 only the order, code,
        // message and slot fields.
        switch (type) {
            case 1:
                reportSuccess(adError.getAdBean());
                break;
            case 2:
                referError(adError.getOrderId(), adError.getCode(), adError.getMessage(), adError.getSlotId());
                break;
            case 3:
                reportClick(adError.getAdBean());
                break;
            case 4:
                reportRequest(adError.getAdBean());
                break;
            default:
                break;
        }
    }

    /**
     * 广告错误上报
     *
     * @param orderId orderId
     * @param code    错误码
     * @param errInfo 错误信息
     */
    public static void referError(String orderId, int code, String errInfo, String adsId) {
        String url = ApiUrls.apiUrl("/infoflow/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", errInfo);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        // The channel fields are sent empty; the key set matches referErrorWithChannels, which
        // fills channelVersion.
        params.put("channelNumber", "");
        params.put("channelVersion", "");
        params.put("extraInfo", "");
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }

    /**
     * 广告错误上报
     *
     * @param orderId orderId
     * @param code    错误码
     * @param errInfo 错误信息
     */
    public static void referErrorWithChannels(String orderId, int code, String errInfo, String adsId, List<AdBean> errBeans) {
        String url = ApiUrls.apiUrl("/infoflow/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", errInfo);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        params.put("channelNumber", "");
        StringBuffer buffer = new StringBuffer();
        // channelVersion lists each bean as channelNumber=channelVersion joined by commas with no
        // trailing comma, so numbers a and b with versions 1 and 2 give "a=1,b=2"; a null or empty
        // list leaves it an empty string.
        if (errBeans != null && errBeans.size() > 0) {

            for (int i = 0; i < errBeans.size(); i++) {
                AdBean bean = errBeans.get(i);
                buffer.append(bean.channelNumber + "=" + bean.getChannelVersion());
                if (i != errBeans.size() - 1) {
                    buffer.append(",");
                }

            }
        }
        params.put("channelVersion", buffer.toString());
        params.put("extraInfo", "");
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }

    /**
     * 广告点击上报
     *
     * @param bean
     */
    public static void reportClick(AdBean bean) {
        String url = ApiUrls.apiUrl("/infoflow/click");
        Map<String, String> params;
        // Same parameter rule as reportSuccess and reportRequest, sent to the click endpoint.
        if (bean == null) {
            params = new HashMap<>();
        } else {
            params = bean.toMap();
            params.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(params), null);
    }
}
