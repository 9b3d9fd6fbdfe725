/*
 * Turns splash-ad lifecycle events into server reports and listener callbacks. Each report method
 * fills a fresh AdBean from the controller's appId and adId plus the per-ad ids it is given,
 * points it at config.reportsJcUrl where it sets a url, and hands it to ReportHelper with an event
 * code. Loaded, exposure, click and load-error events are also posted through postToHandler, so
 * messageHandler calls the listener on the main thread. The shared fields activity, config, appId,
 * adId and listener must be set before a report method runs: most of these methods read config,
 * and any that posts needs activity. After a load error the listener is cleared, so later posted
 * events reach no one unless it is set again.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;

/**
 * 开屏广告显示处理，和View无关
 */
public abstract class BaseSplashController<T extends FnBaseListener> implements AdReportListener {

    /**
     * Supplies the main looper in postToHandler, so it must be non-null before any event that
     * posts to the handler is reported.
     */
    public Activity activity;
    public String adId;
    public String appId;
    public T listener;

    /**
     * Source of reportsJcUrl for every report that sets a url; those methods read it directly,
     * without a null check first.
     */
    public AdConfig config;

    /**
     * Maps posted message codes to listener callbacks: 1 loaded, 4 exposure, 6 click, 7 and 8
     * close, 9 error, and any other code is ignored. These are the codes given to postToHandler,
     * not the report codes sent to ReportHelper; for example a click is reported as 4 but posted
     * as 6.
     */
    public MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case 6:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case 7:
                case 8:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case 9:
                    // Code 9 always carries an ErrorEvent from reportLoadError; any other obj type
                    // here would throw ClassCastException.
                    final ErrorEvent error = (ErrorEvent) msg.obj;
                    // The user-facing text carries the request id in brackets, while the raw
                    // detail is passed on separately as the third argument.
                    final String message = "获取广告失败,请稍后重新获取【" + error.requestId + "】";
                    if (listener != null) {
                        listener.onError(error.code,  message,error.message);
                        // Clearing the listener makes the error the last callback it receives,
                        // because every later message finds it null and is dropped.
                        listener = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void reportAdError(String requestId, String orderId,String thAppId,String thAdsId) {
        AdBean adBean = new AdBean();
        adBean.setAppId(appId);
        adBean.setAdId(adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(requestId);
        adBean.setOrderId(orderId);
        adBean.setReportsUrl(config.reportsJcUrl);
        ReportHelper.sendReport(9, new ReportData(adBean));
    }

    /**
     * Always notifies the listener through message 9, but sends the server report (code 2,
     * carrying errorCode and detail) only when orderId is non-empty; with a null or empty orderId,
     * config is never read here.
     */
    public void reportLoadError(String requestId, String orderId,String thAppId,String thAdsId, int errorCode, String detail) {
        // Built before the report, so the same requestId, code and detail reach the listener
        // whether or not a report was sent.
        final ErrorEvent errorInfo = new ErrorEvent(requestId, errorCode, detail);
        if (!TextUtils.isEmpty(orderId)){//只有在有上报地址（orderid）的时候进行上报
            AdBean adBean = new AdBean();
            adBean.setAppId(appId);
            adBean.setAdId(adId);
            adBean.setThAppId(thAppId);
            adBean.setThAdsId(thAdsId);
            adBean.setRequestId(requestId);
            adBean.setOrderId(orderId);
            adBean.setReportsUrl(config.reportsJcUrl);
            ReportHelper.sendReport(2, new ReportData(adBean,errorCode,detail));
        }

        postToHandler(activity, messageHandler, 9, errorInfo);
    }

    @Override
    public void reportClose(String requestId, String orderId,String thAppId,String thAdsId) {
        AdBean adBean = new AdBean();
        adBean.setAppId(appId);
        adBean.setAdId(adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(requestId);
        adBean.setOrderId(orderId);
        adBean.setReportsUrl(config.reportsJcUrl);
        ReportHelper.sendReport(8, new ReportData(adBean));
    }

    /**
     * Reports code 4 first, then posts message 6, so the listener's onClick runs on the main
     * thread after the report has been handed off.
     */
    public void reportClick(String requestId, String orderId,String thAppId,String thAdsId) {
        AdBean adBean = new AdBean();
        adBean.setAppId(appId);
        adBean.setAdId(adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(requestId);
        adBean.setOrderId(orderId);
        adBean.setReportsUrl(config.reportsJcUrl);
        ReportHelper.sendReport(4, new ReportData(adBean));
        postToHandler(activity, messageHandler, 6, adBean);
    }

    /**
     * Reports code 1 and posts message 4, which ends in onExposure.
     */
    public void reportExposure(String requestId, String orderId,String thAppId,String thAdsId) {
        AdBean adBean = new AdBean();
        adBean.setAppId(appId);
        adBean.setAdId(adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(requestId);
        adBean.setOrderId(orderId);
        adBean.setReportsUrl(config.reportsJcUrl);
        ReportHelper.sendReport(1, new ReportData(adBean));
        postToHandler(activity, messageHandler, 4, adBean);
    }

    @Override
    public void reportDownloadFinish(String requestId, String orderId,String thAppId,String thAdsId, int errorCode, String errorMessage) {
        AdBean adBean = new AdBean();
        adBean.setAppId(appId);
        adBean.setAdId(adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(requestId);
        adBean.setOrderId(orderId);
        adBean.setReportsUrl(config.reportsJcUrl);
        ReportHelper.sendReportWithAdBean(7, new ReportData(adBean));
    }

    @Override
    public void reportInstallFinish(String requestId, String orderId,String thAppId,String thAdsId) {
        AdBean adBean = new AdBean();
        adBean.setAppId(appId);
        adBean.setAdId(adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(requestId);
        adBean.setOrderId(orderId);
        adBean.setReportsUrl(config.reportsJcUrl);
        ReportHelper.sendReportWithAdBean(6, new ReportData(adBean));
        // This null check comes after config.reportsJcUrl was already read above, so it never guards
        // that read.
        if (config != null) {
            ReportHelper.requestUrlsType3(config);
        }
    }

    /**
     * Requests the type-2 urls for the current config and does nothing while config is unset; in
     * SplashAdView, config is set at the end of loadSplashAd.
     */
    public void sendConfig(){
        if (config != null){
            ReportHelper.requestUrlsType2(config);
        }
    }

    /**
     * Creates a one-off Handler on the activity's main looper and sends it a message with infoType
     * as what and msgObj as obj. Its handleMessage forwards to the given messageHandler, so the
     * callback runs on the main thread even when the report came from another thread. The message
     * is queued, so on the main thread the callback still runs only after this method returns.
     */
    public void postToHandler(Activity activity, MessageHandler messageHandler, int infoType, Object msgObj) {
        new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (messageHandler != null) {
                    messageHandler.handleMessage(msg);
                }
            }
        }.obtainMessage(infoType, msgObj).sendToTarget();
    }

    /**
     * Builds the bean but sends no server report; it only posts message 1 so that onLoaded runs.
     * Because it never reads config, it works before config is set.
     */
    public void reportLoaded(String requestId, String orderId,String thAppId,String thAdsId) {
        AdBean adBean = new AdBean();
        adBean.setAppId(appId);
        adBean.setAdId(adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(requestId);
        adBean.setOrderId(orderId);
        postToHandler(activity, messageHandler, 1, adBean);
    }
}
