/*
 * Reports Baidu-channel ad events to the SDK server. requestBannerEncode asks the `/baidu/encode`
 * endpoint for data and hands the reply to its callback. The report methods send success, request,
 * click and error events to their own `/baidu/...` paths and pass a null callback, so nobody waits
 * for the reply. Each method builds a string map, passes it through `ParamEncoder.buildParams` and
 * sends it with `HttpClient.requestData`. reportByType maps an integer event code onto these
 * report methods.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度渠道相关的上报接口
 */
public class BaiduAdReporter {

    /**
     * The request goes out only when `FnConfig.config()` exists and reports the SDK as
     * initialized. Otherwise the error is logged and the callback, if any, gets code 102 with an
     * empty first argument.
     */
    public static void requestBannerEncode(Context context, String adsId, HttpRequestCallback<BannerRequestResponse> callback) {
        if (FnConfig.config() != null && FnConfig.config().getIsInitializeSkd()) {
            String appId = FnConfig.config().getAppId();
            String url = ApiUrls.apiUrl("/baidu/encode");
            Map<String, String> param = new HashMap<>();
            param.put("app_id", appId);
            param.put("ads_id", adsId);
            HttpClient.requestData(url, ParamEncoder.buildParams(param), callback);
        } else {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onFail("", 102, "sdk 未正常初始化");
            }
        }
    }

    public static void reportSuccess(AdBean adBean) {
        // 上报成功
        String url = ApiUrls.apiUrl("/baidu/success");
        // A null adBean still sends a request, with an empty parameter map. Otherwise the bean's
        // own map is sent with `order_id` added, replacing any `order_id` key already in it.
        Map<String, String> param = null;
        if (adBean == null) {
            param = new HashMap<>();
        } else {
            param = adBean.toMap();
            param.put("order_id", adBean.getOrderId());
        }

        HttpClient.requestData(url, ParamEncoder.buildParams(param), null);
    }

    /**
     * 上报请求
     */
    public static void reportRequest(AdBean adBean) {
        String url = ApiUrls.apiUrl("/baidu/request");
        Map<String, String> param = null;
        if (adBean == null) {
            param = new HashMap<>();
        } else {
            param = adBean.toMap();
            param.put("order_id", adBean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(param), null);
    }

    /**
     * Type codes are 1 success, 2 failure, 3 click and 4 request. Any other value does nothing and
     * does not touch errorInfo, so errorInfo must be non-null only for codes 1 to 4.
     */
    public static void reportByType(int type, AdErrorInfo errorInfo) {
        switch (type) {
            case 1://成功
                reportSuccess(errorInfo.getAdBean());
                break;
            case 2://失败
                reportError(errorInfo.getOrderId(), errorInfo.getCode(), errorInfo.getMessage(), errorInfo.getSlotId());
                break;
            case 3://点击
                reportClick(errorInfo.getAdBean());
                break;
            case 4://请求
                reportRequest(errorInfo.getAdBean());
                break;
            default:
                break;
        }
    }

    /**
     * The type argument is not read; every call reports an error together with the ad list.
     */
    public static void reportListByType(int type, AdErrorInfo errorInfo, List<AdBean> adsBeans) {
        reportErrorWithAds(errorInfo.getOrderId(), errorInfo.getCode(), errorInfo.getMessage(), errorInfo.getSlotId(), adsBeans);
    }


    /**
     * 上报错误
     */
    public static void reportError(String orderId, int code, String msg, String slotId) {

        String url = ApiUrls.apiUrl("/baidu/error");
        Map<String, String> param = new HashMap<>();
        param.put("code", String.valueOf(code));
        param.put("order_id", orderId);
        param.put("err_info", msg); // 错误信息
        // `FnConfig.config()` must be non-null when this runs, because it is dereferenced
        // directly.
        param.put("app_id", FnConfig.config().getAppId());
        param.put("ads_id", slotId); // 百度广告位ID
        // These three keys are sent as empty strings so the error payload has the same keys as in
        // reportErrorWithAds.
        param.put("channelNumber", "");
        param.put("channelVersion", "");
        param.put("extraInfo", "");

        HttpClient.requestData(url, ParamEncoder.buildParams(param), null);
    }

    public static void reportErrorWithAds(String orderId, int code, String msg, String slotId, List<AdBean> adBeans) {
        String url = ApiUrls.apiUrl("/baidu/error");
        Map<String, String> param = new HashMap<>();
        param.put("code", String.valueOf(code));
        param.put("order_id", orderId);
        param.put("err_info", msg); // 错误信息
        param.put("app_id", FnConfig.config().getAppId());
        param.put("ads_id", slotId); // 百度广告位ID

        // Every ad becomes `channelNumber=version`, joined by commas. For example, beans with
        // channel numbers 3 and 7 and versions "1.0" and "2.1" give "3=1.0,7=2.1". A null or empty
        // list gives "".
        StringBuffer sb = new StringBuffer();
        if (adBeans != null && adBeans.size() > 0) {
            for (int i = 0; i < adBeans.size(); i++) {
                AdBean adsBean = adBeans.get(i);
                sb.append(adsBean.channelNumber + "=" + adsBean.getChannelVersion());
                if (i != adBeans.size() - 1) {
                    sb.append(",");
                }
            }
        }

        param.put("channelNumber", "");
        param.put("channelVersion", sb.toString());
        param.put("extraInfo", "");

        HttpClient.requestData(url, ParamEncoder.buildParams(param), null);
    }

    /**
     * 上报点击
     */
    public static void reportClick(AdBean adBean) {
        // Same payload rules as reportSuccess, sent to the click endpoint.
        String url = ApiUrls.apiUrl("/baidu/click");

        Map<String, String> param = null;
        if (adBean == null) {
            param = new HashMap<>();
        } else {
            param = adBean.toMap();
            param.put("order_id", adBean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(param), null);
    }

}
