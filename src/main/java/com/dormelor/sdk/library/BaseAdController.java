/*
 * Wraps one ad's identity (appId, adId), its listener, view and material, turns ad events into
 * report beans sent through ReportHelper, and delivers listener callbacks on the main thread. Each
 * report method fills a new AdBean with appId and adId plus the ids of that event, then sends it
 * under an event code: 6 click, 7 show, 8 impression, 9 failure, 2 error. onAdError both reports,
 * when it can, and posts message 9 through postToHandler. That Handler, on the activity's main
 * looper, forwards the message to messageHandler, which maps message codes to listener calls.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dormelor.sdk.api.FnFlowListener;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;

/**
 * 广告公用类
 *
 */
public abstract class BaseAdController<T extends FnFlowListener> implements AdReportable {
    /**
     * 广告依附于
     */
    public Activity activity;
    /**
     * appId
     */
    public String appId;
    /**
     * 广告Id
     */
    public String adId;
    /**
     * 监听
     */
    public T listener;
    /**
     * 开屏/插屏数据
     */
    public AdConfig materialData;
    /**
     * 横幅、播放view
     */
    public View adView;
    /**
     * 处理回调
     */
    public MessageHandler messageHandler = new MessageHandler() {
        // Runs on the main looper when reached through postToHandler; each case skips the listener
        // call when listener is null, and any other code is ignored.
        public void handleMessage(Message msg) {
            // 1 加载完成, 4 曝光, 6 点击, 8 关闭, 9 错误
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        // Code 1 casts this controller to FlowAdController to read its built
                        // views, so it only works for flow controllers; the list is the one
                        // FlowItemBuilder filled.
                        listener.onLoaded(((FlowAdController) BaseAdController.this).views);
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
                case 8:
                    if (listener != null) {
                        listener.onClose(adView);
                    }
                    break;
                case 9:
                    // Message 9 must carry an ErrorEvent in obj, as onAdError and InterstitialResponseCallback
                    // post it.
                    ErrorEvent errorEvent = (ErrorEvent) msg.obj;
                    // The request id goes inside the brackets so the text names the failed
                    // request; for example, requestId "r1" gives a message ending in 【r1】, while
                    // the raw detail is passed as the third argument.
                    String errorMessage = "获取广告失败,请稍后重新获取【" + errorEvent.requestId + "】";
                    if (listener != null) {
                        listener.onError(errorEvent.code, errorMessage, errorEvent.message);
                    }

                    break;
            }
        }
    };


    /**
     * 广告点击
     */
    @Override
    public void reportClick(String requestId, String orderId, String target, String source, String index) {
        // Each report builds a fresh bean: target and source go into the thAppId and thAdsId
        // fields, and index into the reports URL.
        AdBean bean = new AdBean();
        bean.setAppId(appId);
        bean.setAdId(adId);
        bean.setThAppId(target);
        bean.setThAdsId(source);
        bean.setRequestId(requestId);
        bean.setOrderId(orderId);
        bean.setReportsUrl(index);
        // Clicks are sent with sendReportWithAdBean under code 6, as shows are under 7; failure,
        // impression and error use sendReport instead.
        ReportHelper.sendReportWithAdBean(6, new ReportData(bean));
        // The extra click-URL request uses the material last assigned to this controller; with no
        // material, only the report is sent.
        if (materialData != null) {
            //请求点击链接
            ReportHelper.requestUrlsType3(materialData);
        }
    }

    /**
     * 错误通知
     */
    public void onAdError(String requestId, String orderId, String target, String source, int code, String detail, String result) {
        ErrorEvent errorEvent = new ErrorEvent(requestId, code, detail);
        // The error report needs both an order id and a report URL (result); with either one
        // empty, no report goes out, but the listener is still notified below.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(result)) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(target);
            bean.setThAdsId(source);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(result);
            ReportHelper.sendReport(2, new ReportData(bean, code, detail));
        }
        // Notification goes through the main looper, so onError reaches the listener on the UI
        // thread whatever thread reported the error.
        postToHandler(activity, messageHandler, 9, errorEvent);
    }

    /**
     * 请求失败
     */
    @Override
    public void reportFailure(String requestId, String orderId, String target, String source, String index) {
        AdBean bean = new AdBean();
        bean.setAppId(appId);
        bean.setAdId(adId);
        bean.setThAppId(target);
        bean.setThAdsId(source);
        bean.setRequestId(requestId);
        bean.setOrderId(orderId);
        bean.setReportsUrl(index);
        // Failure reports use event code 9, the same number the handler uses for errors, but this
        // method posts nothing to the listener.
        ReportHelper.sendReport(9, new ReportData(bean));
    }

    /**
     * 回传值
     */
    @Override
    public void reportImpression(String requestId, String orderId, String target, String source, String index) {
        AdBean bean = new AdBean();
        bean.setAppId(appId);
        bean.setAdId(adId);
        bean.setThAppId(target);
        bean.setThAdsId(source);
        bean.setRequestId(requestId);
        bean.setOrderId(orderId);
        bean.setReportsUrl(index);
        ReportHelper.sendReport(8, new ReportData(bean));

    }

    @Override
    public void reportShow(String requestId, String orderId, String target, String source, int code, String msg, String index) {
        AdBean bean = new AdBean();
        bean.setAppId(appId);
        bean.setAdId(adId);
        bean.setThAppId(target);
        bean.setThAdsId(source);
        bean.setRequestId(requestId);
        bean.setOrderId(orderId);
        bean.setReportsUrl(index);
        // Show events use code 7 and go through the bean-based helper, like clicks.
        ReportHelper.sendReportWithAdBean(7, new ReportData(bean));
    }

    /**
     * A new Handler is bound to the given activity's main looper on each call, so activity must be
     * non-null. The message built from what and obj is handed to handler's handleMessage on that
     * looper, or dropped when handler is null.
     */
    public void postToHandler(final Activity activity, final MessageHandler handler, final int what, final Object obj) {
        final Handler postHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (handler != null) {
                    handler.handleMessage(msg);
                }
            }
        };
        postHandler.obtainMessage(what, obj).sendToTarget();
    }

}
