/*
 * Sends the video-ad encode request and its event reports to /videoxxl endpoints that ApiUrls
 * builds. Each call fills a string map, encodes it with ParamEncoder.buildParams and posts it with
 * HttpClient.requestData. Only requestVideoEncode passes a callback; every report passes null and
 * ignores the reply. dispatchEvent maps event codes 1 to 5 to success, error, click, request and
 * send reports.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.drawflow.DrawFlowRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdReporter {
    public static void requestVideoEncode(Context context, String adsId,
                                          final HttpRequestCallback<DrawFlowRequestResponse> listener) {
        // The request runs only once FnConfig exists and reports the SDK as initialized. Otherwise
        // it logs and fails the listener with code 102 and request id "-1".
        if(FnConfig.config()!=null&&FnConfig.config().getIsInitializeSkd()){
            String appId = FnConfig.config().getAppId();
            String domain = ApiUrls.apiUrl("/videoxxl/encode");
            Map<String,String> map = new HashMap<>();
            map.put("app_id", appId);//app id
            map.put("ads_id", adsId);//广告位置id
            HttpClient.requestData(domain, ParamEncoder.buildParams(map), listener);
        }else{
            Log.e("init error","sdk 未正常初始化");
            if(listener!=null){
                listener.onFail("-1",102 ,"sdk 未正常初始化");
            }
        }

    }
    public static void reportSend(AdBean adBean){
        HttpPostExecutor.log("reportReward",String.valueOf(adBean));
        String domain = ApiUrls.apiUrl("/videoxxl/send");
        Map<String, String> map;
        // A null bean still sends a report, with an empty parameter map.
        if(adBean==null){
            map = new HashMap<>();
        }else{
            map = adBean.toMap();
            map.put("order_id",adBean.getOrderId());
        }
        HttpClient.requestData(domain, ParamEncoder.buildParams(map), null);
    }
    /**
     * Posts to the same error endpoint as reportErrorCode, but also lists each candidate's channel
     * version.
     */
    public static void reportChannelError(String orderId, int code,
                                           String info,String adsId,
                                           List<AdBean> strategyData) {
        String domain = ApiUrls.apiUrl("/videoxxl/error");
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("order_id", orderId);
        map.put("err_info", info);
        map.put("app_id", FnConfig.config().getAppId());
        map.put("ads_id", adsId);
        map.put("channelNumber","");
        StringBuffer channelVersion = new StringBuffer();
        // Entries are joined as channelNumber=version with commas only between them. For example,
        // beans 5 with version 2.1 and 13 with version 1.0 give "5=2.1,13=1.0". A null or empty
        // list gives an empty string.
        if(strategyData!=null&&strategyData.size()>0){
            for (int i=0;i<strategyData.size();i++){
                 AdBean adBean = strategyData.get(i);
                channelVersion.append(adBean.channelNumber+"="+adBean.getChannelVersion());
                if(i!=strategyData.size()-1){
                    channelVersion.append(",");
                }
            }
        }
        map.put("channelVersion",channelVersion.toString());
        map.put("extraInfo", "");
        HttpClient.requestData(domain, ParamEncoder.buildParams(map), null);
    }
    public static void reportSuccess(AdBean adBean, int source){
        String domain = ApiUrls.apiUrl("/videoxxl/success");
        Map<String, String> map;
        if(adBean==null){
            map = new HashMap<>();
        }else{
            map = adBean.toMap();
            // The source is appended to the order id, so order "abc" with source 2 is sent as
            // "abc-2".
            map.put("order_id",adBean.getOrderId()+"-"+source);
        }
        HttpClient.requestData(domain, ParamEncoder.buildParams(map), null);
    }

    public static void reportRequest(AdBean adBean){
        String domain = ApiUrls.apiUrl("/videoxxl/request");
        Map<String, String> map;
        if(adBean==null){
            map = new HashMap<>();
        }else{
            map = adBean.toMap();
            map.put("order_id",adBean.getOrderId());
        }
        HttpClient.requestData(domain, ParamEncoder.buildParams(map), null);
    }
    /**
     * Sends the error fields with empty channel details, for cases where no candidate list is at
     * hand.
     */
    public static void reportErrorCode(String orderId, int code,String info,String adsId){
        String domain = ApiUrls.apiUrl("/videoxxl/error");
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("order_id", orderId);
        map.put("err_info", info);
        map.put("app_id", FnConfig.config().getAppId());
        map.put("ads_id", adsId);
        map.put("channelNumber","");
        map.put("channelVersion","");
        map.put("extraInfo", "");
        HttpClient.requestData(domain, ParamEncoder.buildParams(map), null);
    }
    public static void reportClick(AdBean adBean,int source){
        String domain = ApiUrls.apiUrl("/videoxxl/click");
        Map<String, String> map;
        if(adBean==null){
            map = new HashMap<>();
        }else{
            map = adBean.toMap();
            map.put("order_id",adBean.getOrderId()+"-"+source);
        }
        HttpClient.requestData(domain, ParamEncoder.buildParams(map), null);
    }

    public static void reportChannelEvent(int event, AdErrorInfo adErrorInfo, List<AdBean> strategyData) {
        // Forwards the order id, code, message and slot id from the error info, together with the
        // candidate list.
        reportChannelError(adErrorInfo.getOrderId(),adErrorInfo.getCode(),
                adErrorInfo.getMessage(),adErrorInfo.getSlotId(),strategyData);
    }
    public static void dispatchEvent(int event,int source, AdErrorInfo adErrorInfo) {
        // Only success and click pass the source on. An unknown event code sends nothing.
        switch (event){
            case 1:
                reportSuccess(adErrorInfo.getAdBean(),source);
                break;
            case 2:
                reportErrorCode(adErrorInfo.getOrderId(),adErrorInfo.getCode(),
                        adErrorInfo.getMessage(),adErrorInfo.getSlotId());
                break;
            case 3:
                reportClick(adErrorInfo.getAdBean(),source);
                break;
            case 4:
                reportRequest(adErrorInfo.getAdBean());
                break;
            case 5:
                reportSend(adErrorInfo.getAdBean());
                break;
            default:
                break;

        }
    }
}
