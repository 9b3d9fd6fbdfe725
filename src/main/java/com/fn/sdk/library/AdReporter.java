/*
 * Sends ad transaction outcome reports to the backend. reportByType routes a type code to either
 * the success reporter or the failure reporter. Each reporter builds a string map, encodes it with
 * ParamEncoder.buildParams and posts it through HttpClient.requestData to its own ApiUrls
 * endpoint, passing null as the third argument. Success reports carry the bean's own map plus
 * order_id, while failure reports carry a fixed set of keys with the app id read from FnConfig.
 */
package com.fn.sdk.library;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告流程上报主类
 */
public class AdReporter {

    /**
     * 广告事件上报
     *
     * @param type      1-成功上报 2-失败上报
     * @param errorInfo 上报信息
     */
    public static void reportByType(int type, AdErrorInfo errorInfo) {
        // Type 1 reads only the bean from errorInfo, and type 2 reads the order id, code, message
        // and slot id. Any other value sends nothing. errorInfo must be non-null for types 1 and
        // 2.
        switch (type) {
            case 1:
                AdReporter.reportSuccess(errorInfo.getAdBean());
                break;
            case 2:
                AdReporter.reportFailure(errorInfo.getOrderId(), errorInfo.getCode(), errorInfo.getMessage(), errorInfo.getSlotId());
                break;
            default:
        }
    }

    /**
     * 广告交易成功上报
     */
    public static void reportSuccess(final AdBean adBean) {
        final String url = ApiUrls.apiUrl("/ttqt/success");
        Map<String, String> param;
        // A null bean still sends a success report, with an empty parameter map.
        if (adBean == null) {
            param = new HashMap<>();
        } else {
            param = adBean.toMap();
            // order_id is put after toMap, so it replaces any order_id key the map already held.
            param.put("order_id", adBean.getOrderId());
        }
        HttpClient.requestData(url, ParamEncoder.buildParams(param), null);
    }

    /**
     * 广告交易失败上报
     */
    public static void reportFailure(String orderId, int errCode, String errMsg, String slotId) {
        final String url = ApiUrls.apiUrl("/ttqt/error");
        Map<String, String> param = new HashMap<>();
        // The error code is sent as decimal text, so 107 becomes "107".
        param.put("code", String.valueOf(errCode));
        param.put("order_id", orderId);
        param.put("err_info", errMsg);
        param.put("app_id", FnConfig.config().getAppId());
        param.put("ads_id", slotId);
        // These three keys are always sent, and their values are empty.
        param.put("channelNumber", "");
        param.put("channelVersion", "");
        param.put("extraInfo", "");
        HttpClient.requestData(url, ParamEncoder.buildParams(param), null);
    }
}
