/*
 * Sends ad lifecycle events to server endpoints under /video, all as static calls with no shared
 * state. Each method builds a string map, encodes it with ParamEncoder.buildParams and posts it
 * with HttpClient.requestData. Only requestEncode passes a callback; the report methods pass null
 * and do not see the response. dispatchReport maps an event type number to one of the report
 * methods.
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

public class AdRequestDispatcher {

    /**
     * Checks FnConfig before any request. If the config is missing or the SDK is not initialized,
     * it logs, calls onFail with "-1" and 102 when a listener is given, and returns without a
     * network call.
     */
    public static void requestEncode(Context context,String slotId, HttpRequestCallback<BannerRequestResponse> requestListener) {
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (requestListener != null) {
                requestListener.onFail("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String url = ApiUrls.apiUrl("/video/encode");

        // The app id comes from the config and the caller's slot id goes out as ads_id.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("app_id", appId);
        reqParams.put("ads_id", slotId);
        HttpClient.requestData(url, ParamEncoder.buildParams(reqParams), requestListener);
    }

    /**
     * A null bean still posts, with an empty parameter map. Otherwise the bean's own map gets
     * order_id added, so toMap must return a map that accepts put.
     */
    public static void reportRequest(AdBean bean) {
        String url = ApiUrls.apiUrl("/video/request");
        Map<String, String> reqParams;
        if (bean == null) {
            reqParams = new HashMap<>();
        } else {
            reqParams = bean.toMap();
            reqParams.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(reqParams), null);
    }

    /**
     * Type 1 reports success, 2 error, 3 click and 4 request; any other value does nothing. For
     * types 1 to 4, errorInfo must be non-null. Example: type 1 with posId 3 calls reportSuccess,
     * which sends order_id "<orderId>-3".
     */
    public static void dispatchReport(int type, int posId, AdErrorInfo errorInfo){
        switch (type) {
            case 1:
                reportSuccess(errorInfo.getAdBean(),posId);
                break;
            case 2:
                sendError(errorInfo.getOrderId(), errorInfo.getCode(), errorInfo.getMessage());
                break;
            case 3:
                reportClick(errorInfo.getAdBean());
                break;
            case 4:
                reportRequest(errorInfo.getAdBean());
                break;
        }
    }
    /**
     * 汇报错误
     *
     * @param errorInfo 附加错误信息
     */
    public static void reportErrorsByType(int severity, AdErrorInfo errorInfo, List<AdBean> adChannelsEnable) {
        // The order id goes in the String first slot, which is sent as order_id; the int code is
        // sent as code; the slot id is sent as ads_id.
        sendErrorReport(errorInfo.getOrderId(), errorInfo.getCode(), errorInfo.getMessage(), errorInfo.getSlotId(), adChannelsEnable);
    }

    /**
     * Adds app_id, ads_id and a channel version list to the fields that sendError sends.
     */
    public static void sendErrorReport(String code,int order,String message, String thirdAppId, List<AdBean> adChannelsEnable){
        String url = ApiUrls.apiUrl("/video/error");

        Map<String, String> reqParams = new HashMap<>();
        // The int parameter named order is sent as code, and the String named code is sent as
        // order_id.
        reqParams.put("code", String.valueOf(order));
        reqParams.put("order_id", code);
        reqParams.put("err_info", message);
        reqParams.put("app_id", FnConfig.config().getAppId());
        reqParams.put("ads_id", thirdAppId);

        StringBuffer channelVersions = new StringBuffer();
        // Joins enabled channels as "number=version" pairs. Example: channels A at 1.0 and B at
        // 2.1 give "A=1.0,B=2.1". A null or empty list gives "".
        if (adChannelsEnable != null && adChannelsEnable.size() > 0) {
            for (int i = 0; i < adChannelsEnable.size(); i++) {
                AdBean enableChannel = adChannelsEnable.get(i);
                channelVersions.append(enableChannel.channelNumber + "=" + enableChannel.getChannelVersion());
                // The comma is skipped after the last entry, so the list never ends with a
                // separator.
                if (i != adChannelsEnable.size() - 1) {
                    channelVersions.append(",");
                }
            }
        }
        // channelNumber and extraInfo are always sent as empty strings.
        reqParams.put("channelNumber", "");
        reqParams.put("channelVersion", channelVersions.toString());
        reqParams.put("extraInfo","");

        HttpClient.requestData(url, ParamEncoder.buildParams(reqParams), null);
    }

    /**
     * 汇报广告请求成功
     *
     * @param bean 请求成功的 bean 对象
     */
    public static void reportSuccess(AdBean bean,int posId) {
        String url = ApiUrls.apiUrl("/video/success");
        Map reqParams;
        if (bean == null) {
            reqParams = new HashMap<>();
        } else {
            reqParams = bean.toMap();
            // The position id is appended to the order id. Example: order "abc" at position 2
            // becomes "abc-2".
            reqParams.put("order_id", bean.getOrderId()+"-"+posId);
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(reqParams), null);

    }
    /**
     * Posts only code, order_id and err_info, with the same swap of parameter names as
     * sendErrorReport.
     */
    public static void sendError(String code,int order,String message){
        String url = ApiUrls.apiUrl("/video/error");

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("code", String.valueOf(order));
        reqParams.put("order_id", code);
        reqParams.put("err_info", message);

        HttpClient.requestData(url, ParamEncoder.buildParams(reqParams), null);

    }

    /**
     * Follows the same pattern as reportRequest, posting to the click endpoint.
     */
    public static void reportClick(AdBean bean){
        String url = ApiUrls.apiUrl("/video/click");
        Map<String, String> reqParams;
        if (bean == null) {
            reqParams = new HashMap<>();
        } else {
            reqParams = bean.toMap();
            reqParams.put("order_id", bean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(reqParams), null);
    }
}
