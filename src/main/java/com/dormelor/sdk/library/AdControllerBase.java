/*
 * Base for ad controllers that turns ad lifecycle events into server reports and listener
 * callbacks. Each report method fills an AdBean with the controller's own appId and adId, the
 * caller's third-party ids, the request and order ids and adInfo.reportsJcUrl, then hands it to
 * ReportHelper with a numeric event type. Listener notifications travel as Message codes through
 * postMessage, which delivers them on the activity's main looper to messageHandler. Subclasses
 * must set activity and adInfo before any of these methods run, because both are dereferenced
 * without a null check.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;

public abstract class AdControllerBase<T extends FnBaseListener> implements AdEventCallback {
  public Activity activity;
  public String appId;
  public String adId;
  public T listener;
  public AdConfig adInfo;

  @Override
  public void reportLoadFailure(String requestId, String orderId, String thAppId, String thAdsId) {
    AdBean adData = new AdBean();
    adData.setAppId(appId);
    adData.setAdId(adId);
    adData.setThAppId(thAppId);
    adData.setThAdsId(thAdsId);
    adData.setRequestId(requestId);
    adData.setOrderId(orderId);
    adData.setReportsUrl(adInfo.reportsJcUrl);
    ReportHelper.sendReport(9, new ReportData(adData));
  }

  /**
   * The parameters appId and adId shadow the fields: the fields go in as the SDK's own ids and the
   * parameters as the third-party ids. A server report is sent only when orderNo is non-empty, but
   * error code 9 is posted in every case, so the listener still hears about the failure when
   * nothing was reported.
   */
  public void reportAndDispatchError(String requestId, String orderNo, String appId, String adId, int errorCode, String errorMsg) {
    ErrorEvent errorEvent = new ErrorEvent(requestId, errorCode, errorMsg);

    if (!TextUtils.isEmpty(orderNo)) {
      AdBean adData = new AdBean();
      adData.setAppId(this.appId);
      adData.setAdId(this.adId);
      adData.setThAppId(appId);
      adData.setThAdsId(adId);
      adData.setRequestId(requestId);
      adData.setOrderId(orderNo);
      adData.setReportsUrl(adInfo.reportsJcUrl);
      ReportHelper.sendReport(2, new ReportData(adData, errorCode, errorMsg));
    }

    postMessage(this.activity, this.messageHandler, 9, errorEvent);
  }

  /**
   * Runs on the main looper by way of postMessage. Codes 7 and 8 both end in onClose, and any
   * other unlisted code is ignored.
   */
  public MessageHandler messageHandler = new MessageHandler() {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case 1: {
          if (listener != null) {
            listener.onLoaded();
          }
          break;
        }
        case 4: {
          if (listener != null) {
            listener.onExposure();
          }
          break;
        }
        case 6: {
          if (listener != null) {
            listener.onClick();
          }
          break;
        }
        case 7:
        case 8: {
          if (listener != null) {
            listener.onClose();
          }
          break;
        }
        // After onError the listener is cleared, so every later message for this controller is
        // dropped. For example, requestId "r1" yields the fixed text followed by 【r1】.
        case 9: {
          ErrorEvent error = (ErrorEvent) message.obj;
          String line1 = "获取广告失败,请稍后重新获取";
          String line2 = line1 + '【' + error.requestId + '】';
          if (listener != null) {
            listener.onError(error.code, line2, error.message);
            listener = null;
          }
          break;
        }
      }
    }
  };

  @Override
  public void reportDisplay(String requestId, String orderNo, String appId, String adId) {
    AdBean adData = new AdBean();
    adData.setAppId(this.appId);
    adData.setAdId(this.adId);
    adData.setThAppId(appId);
    adData.setThAdsId(adId);
    adData.setRequestId(requestId);
    adData.setOrderId(orderNo);
    adData.setReportsUrl(adInfo.reportsJcUrl);
    ReportHelper.sendReport(8, new ReportData(adData));
  }

  @Override
  public void reportClose(String requestId, String orderNo, String appId, String adId, int clickCount, String adTitle) {
    AdBean adData = new AdBean();
    adData.setAppId(this.appId);
    adData.setAdId(this.adId);
    adData.setThAppId(appId);
    adData.setThAdsId(adId);
    adData.setRequestId(requestId);
    adData.setOrderId(orderNo);
    adData.setReportsUrl(adInfo.reportsJcUrl);
    ReportHelper.sendReportWithAdBean(7, new ReportData(adData));
  }

  @Override
  public void reportClick(String requestId, String orderNo, String thAppId, String thAdsId) {
    AdBean adData = new AdBean();
    adData.setAppId(this.appId);
    adData.setAdId(this.adId);
    adData.setThAppId(thAppId);
    adData.setThAdsId(thAdsId);
    adData.setRequestId(requestId);
    adData.setOrderId(orderNo);
    adData.setReportsUrl(adInfo.reportsJcUrl);
    ReportHelper.sendReportWithAdBean(6, new ReportData(adData));
  }

  /**
   * A new Handler is created on the activity's main looper for each call, so the message is
   * handled on the UI thread even when it is posted from a worker thread. When handler is null,
   * the message is consumed without effect.
   */
  public void postMessage(Activity activity, final MessageHandler handler, int what, Object obj) {
    Handler postHandler = new Handler(activity.getMainLooper()) {
      @Override
      public void handleMessage(Message postMsg) {
        super.handleMessage(postMsg);
        if (handler != null) {
          handler.handleMessage(postMsg);
        }
      }
    };
    Message msg = postHandler.obtainMessage(what, obj);
    msg.sendToTarget();
  }
}
