/*
 * Sends banner-ad traffic to server endpoints built by ApiUrls.apiUrl. Each method fills a string
 * map of parameters, passes it through ParamEncoder.buildParams and posts it with
 * HttpClient.requestData. Only requestBanner checks that the SDK was initialized through FnConfig
 * and hands a response to a caller's callback. The report methods always pass a null callback, so
 * their results never reach a caller. reportByCode and reportFailWithAds route an AdErrorInfo to
 * the matching report method.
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

public class BannerReporter {
    public static void requestBanner(final Context context,String adsId,final HttpRequestCallback<BannerRequestResponse> callback ){
        // Both the config object and its initialized flag must be present; otherwise no request is
        // made and the failure path below runs.
        if (FnConfig.config()!=null&&FnConfig.config().getIsInitializeSkd()){
            String appId = FnConfig.config().getAppId();
            String requestUrl = ApiUrls.apiUrl("/banner/encode");
            Map<String, String> parmsMap = new HashMap<>();
            parmsMap.put("app_id",appId);
            parmsMap.put("ads_id",adsId);
            // The response, typed as BannerRequestResponse, reaches the caller only through
            // callback.
            HttpClient.requestData(requestUrl, ParamEncoder.buildParams(parmsMap),callback);
            return;
        }
        Log.e("init error", "sdk 未正常初始化");
        // The callback may be null, and then the failure is only logged. Failure uses code 102
        // with an empty first argument.
        if (callback!=null){
            callback.onFail("",102,"sdk 未正常初始化");
        }
    }

    /**
     * Maps an event code to a report: 1 success, 2 error, 3 click, 4 request. Any other code sends
     * nothing. info is dereferenced in every handled case, so it must be non-null for codes 1 to
     * 4.
     */
    public static  void  reportByCode(int code, AdErrorInfo info){
         switch (code){
             case 1:
                 reportBannerSuccess(info.getAdBean());
                 break;
             case 2:
                  reportBannerError(info.getOrderId(),info.getCode(),info.getMessage(),info.getSlotId());
                 break;
             case 3:
                  reportBannerClick(info.getAdBean());
                 break;
             case 4:
                  reportBannerRequest(info.getAdBean());
                 break;
         }

    }

    /**
     * The code argument is not read; every call reports an error with the channel list of banners
     * attached.
     */
    public  static void reportFailWithAds(int code, AdErrorInfo info, List<AdBean> banners){
         reportBannerErrorWithAds(info.getOrderId(), info.getCode(), info.getMessage(), info.getSlotId(),banners);
    }

    /**
     * Posts to /banner/error with empty channel fields. No initialization check is made here; the
     * app id is read straight from FnConfig.config().
     */
    public static void reportBannerError(String orderId, int errorCode, String errorMessage,String slotId ) {
        String requestUrl = ApiUrls.apiUrl("/banner/error");
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("code", String.valueOf(errorCode));
        parmsMap.put("order_id", orderId);
        parmsMap.put("err_info", errorMessage);
        parmsMap.put("app_id",FnConfig.config().getAppId());
        parmsMap.put("ads_id", slotId);
        parmsMap.put("channelNumber", "");
        parmsMap.put("channelVersion", "");
        parmsMap.put("extraInfo", "");
        HttpClient.requestData(requestUrl, ParamEncoder.buildParams(parmsMap), null);
    }

    public static void reportBannerErrorWithAds(String orderId, int errorCode, String errorMessage, String slotId, List<AdBean> banners){
    String requestUrl = ApiUrls.apiUrl("/banner/error");
    Map<String, String> parmsMap = new HashMap<>();
    parmsMap.put("code", String.valueOf(errorCode));
    parmsMap.put("order_id", orderId);
    parmsMap.put("err_info", errorMessage);
    parmsMap.put("app_id",FnConfig.config().getAppId());
    parmsMap.put("ads_id", slotId);
    // Builds "number=version" pairs joined by commas in list order; for two ads with numbers 11
    // and 12 and versions 1.0 and 2.0 the result is "11=1.0,12=2.0". A null or empty list leaves
    // it empty.
    StringBuffer channel = new StringBuffer();
    if (banners != null && banners.size() > 0) {
        for (int i = 0; i < banners.size(); i++) {
            AdBean banner = banners.get(i);
            channel.append(banner.channelNumber+"="+banner.getChannelVersion());
            if (i != banners.size() - 1) {
                channel.append(",");
            }
        }
    }
    // The joined pairs travel in channelVersion, while channelNumber stays empty as in
    // reportBannerError.
    parmsMap.put("channelNumber", "");
    parmsMap.put("channelVersion", channel.toString());
    parmsMap.put("extraInfo", "");
    HttpClient.requestData(requestUrl, ParamEncoder.buildParams(parmsMap), null);
}

    /**
     * With a null bean an empty map is posted; otherwise the bean's own map plus its order id.
     */
    public static void reportBannerSuccess(AdBean bannerInfo) {
        String requestUrl = ApiUrls.apiUrl("/banner/success");
        Map<String, String> parmsMap;
        if (bannerInfo==null){
            parmsMap = new HashMap<>();
        }else {
            parmsMap = bannerInfo.toMap();
            parmsMap.put("order_id", bannerInfo.getOrderId());
        }
        HttpClient.requestData(requestUrl, ParamEncoder.buildParams(parmsMap), null);
    }

    /**
     * Same parameter rules as reportBannerSuccess, posted to /banner/request.
     */
    public static void reportBannerRequest(AdBean bannerInfo){
        String requestUrl = ApiUrls.apiUrl("/banner/request");
        Map<String, String> parmsMap;
        if (bannerInfo==null){
            parmsMap = new HashMap<>();
        }else {
            parmsMap = bannerInfo.toMap();
            parmsMap.put("order_id", bannerInfo.getOrderId());
        }
        HttpClient.requestData(requestUrl, ParamEncoder.buildParams(parmsMap), null);
    }

    /**
     * Same parameter rules as reportBannerSuccess, posted to /banner/click.
     */
    public static void reportBannerClick(AdBean bannerInfo){
        String requestUrl = ApiUrls.apiUrl("/banner/click");
        Map<String, String> parmsMap;
        if (bannerInfo==null){
            parmsMap = new HashMap<>();
        }else {
            parmsMap = bannerInfo.toMap();
            parmsMap.put("order_id", bannerInfo.getOrderId());
        }
        HttpClient.requestData(requestUrl, ParamEncoder.buildParams(parmsMap), null);
    }
    
}
