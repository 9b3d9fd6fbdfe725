/*
 * Turns a successful answer into a new AdConfig on the owner: it copies the ad's media, click,
 * fallback, tracking and script fields, reports the load, adds the device IP and a timestamp, then
 * starts an asynchronous image fetch. A non-200 answer is reported to the server with placeholder
 * ids, while a transport error is posted to the owner's handler as message 9 without any server
 * report.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.dormelor.sdk.common.helper.AppUtils;
import com.dormelor.sdk.event.http.databean.SplashRequestResponse;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Maps a splash response into owner.adInfo, reports the load, then fetches the image
 * asynchronously.
 */
public class InterstitialResponseCallback implements ResultCallback {
    public final InterstitialAdController owner;

    public InterstitialResponseCallback(InterstitialAdController interstitialAdController) {
        owner=interstitialAdController;
    }

    @Override
    public void onSuccess(String requestId, Object obj, String sign) {

        // An unchecked cast: any object that is not a SplashRequestResponse throws
        // ClassCastException here, before adInfo is replaced.
        SplashRequestResponse response = (SplashRequestResponse) obj;
        owner.adInfo = new AdConfig();
        // The request id comes from the callback argument, while orderId below is taken from the
        // response's own request_id.
        owner.adInfo.requestId = requestId;
        //投放素材
        owner.adInfo.videoUrl = response.getVideo_url();
        owner.adInfo.landingPage = response.getJump_url();
        owner.adInfo.imageUrl = response.getImg_url();
        owner.adInfo.iconUrl = response.getIcon();
        // A customized invoke URL wins; an empty one falls back to the jump URL.
        owner.adInfo.wakeUpUrl = !TextUtils.isEmpty(response.getCustomized_invoke_url())? response.getCustomized_invoke_url():response.getJump_url();
        //拉活参数
        owner.adInfo.interactionType = response.getInteractionType();
        owner.adInfo.force = response.getInteractionTypeForce();
        //兜底参数
        owner.adInfo.orderId = response.getRequest_id();
        //埋点参数
        owner.adInfo.thAppId = response.getTh_app_id();
        owner.adInfo.thAdsId = response.getTh_ads_id();
        //js参数
        owner.adInfo.videoDuration = response.getVideo_duration();
        owner.adInfo.jsLoad = response.getJs_load();
        owner.adInfo.jsSource = response.getJs_source();
        owner.adInfo.hotArea = response.getHot_area();
        owner.adInfo.reportsJcUrl = response.getReports_jc_url();
        //上报点
        owner.adInfo.trackEvents = response.getTrack_event();
        // Reported before IP and timestamp are set, so the load report cannot rely on them.
        owner.reportLoaded(owner.adInfo.requestId, owner.adInfo.orderId, owner.adInfo.thAppId, owner.adInfo.thAdsId);     //回传广告返回


        // The IP and the time set here are in milliseconds as text; they describe the moment the
        // answer arrived, not an actual click.
        owner.adInfo.setIp(AppUtils.getIP(owner.interstitialActivity)).setClickTime(System.currentTimeMillis() + "");
        // config and adInfo now point to the same object, so a change made through either one is
        // seen by both.
        owner.config = owner.adInfo;
        //异步获取图片
        if (owner.config != null && !TextUtils.isEmpty(owner.config.thAdsId)) {
            try {
                // A null or malformed image url throws MalformedURLException: the stack trace is
                // printed, no image is fetched, and no error is reported.
                ReportHelper.fetchAsync(new URL(owner.adInfo.imageUrl), 0, 0, new InterstitialImageCallback(owner));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String requestId, int resCode, String data) {
        // Reports the failure with order id "-1" and empty app and ads ids, because no response
        // body was parsed.
        owner.reportLoadError(requestId, "-1", "", "", resCode, data);
    }

    @Override
    public void onError(String url, int error, String exception) {
        ErrorEvent errorEvent = new ErrorEvent(url, error, exception);
        // Transport errors go straight to the handler as message 9, with no server report.
        owner.postToHandler(owner.activity, owner.messageHandler, 9, errorEvent);
    }
}
