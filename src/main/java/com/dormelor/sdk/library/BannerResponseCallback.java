/*
 * Receives the server's answer to a banner request on behalf of a BannerAdPresenter. onSuccess
 * rebuilds the presenter's splashData from the response, builds an AdBean from it and the
 * presenter's ids, and posts message 1. It then stamps the IP and response time, and schedules
 * BannerInflateTask on the UI thread when a third-party ad id came back. onFailure hands the error
 * to the presenter's reportAndDispatchError, while onError only posts message 9 with an
 * ErrorEvent.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.dormelor.sdk.common.helper.AppUtils;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.SplashRequestResponse;

/**
 * Handles the splash/banner ad response: copies it into the owner's splashData, posts message 1
 * (loaded), then inflates the banner on the UI thread when a third-party ad id is present.
 */
public class BannerResponseCallback implements ResultCallback {
  /**
   * Every callback writes to or posts through this presenter; nothing else is held.
   */
  public final BannerAdPresenter owner;

  @Override // com.dormelor.sdk.library.ResultCallback
  public void onSuccess(String requestId, Object responseData, String orderNo) {
    // The raw ResultCallback passes Object, so any other response type fails here with a
    // ClassCastException.
    SplashRequestResponse response = (SplashRequestResponse) responseData;
    // A fresh AdConfig replaces any earlier one, so data from a previous response never leaks into
    // this ad.
    this.owner.splashData = new AdConfig();
    // The id the callback receives becomes requestId, while the response's own request_id is
    // stored as orderId below; both go into the AdBean.
    this.owner.splashData.requestId = requestId;
    this.owner.splashData.videoUrl = response.getVideo_url();
    this.owner.splashData.landingPage = response.getJump_url();
    this.owner.splashData.imageUrl = response.getImg_url();
    this.owner.splashData.iconUrl = response.getIcon();
    // wakeUpUrl prefers the customized invoke URL and falls back to the jump URL when that is null
    // or empty.
    this.owner.splashData.wakeUpUrl = !TextUtils.isEmpty(response.getCustomized_invoke_url()) ? response.getCustomized_invoke_url() : response.getJump_url();
    this.owner.splashData.interactionType = (response.getInteractionType());
    this.owner.splashData.force = response.getInteractionTypeForce();
    this.owner.splashData.orderId = (response.getRequest_id());
    this.owner.splashData.thAppId = (response.getTh_app_id());
    this.owner.splashData.thAdsId = response.getTh_ads_id();
    this.owner.splashData.videoDuration = (response.getVideo_duration());
    this.owner.splashData.jsLoad = (response.getJs_load());
    this.owner.splashData.jsSource = (response.getJs_source());
    this.owner.splashData.hotArea = (response.getHot_area());
    this.owner.splashData.reportsJcUrl = (response.getReports_jc_url());
    this.owner.splashData.trackEvents = response.getTrack_event();
    BannerAdPresenter bannerController = this.owner;
    AdConfig adConfig = bannerController.splashData;
    final String adRequestId = adConfig.requestId;
    final String orderId = adConfig.orderId;
    final String thAppId = adConfig.thAppId;
    final String thAdsId = adConfig.thAdsId;
    // reportsUrl and ext are left at their empty defaults.
    AdBean adBean = new AdBean();
    adBean.setAppId(bannerController.appId);
    adBean.setAdId(bannerController.adId);
    adBean.setThAppId(thAppId);
    adBean.setThAdsId(thAdsId);
    adBean.setRequestId(adRequestId);
    adBean.setOrderId(orderId);
    // Message 1 reaches the listener's onLoaded before any image is fetched, so "loaded" does not
    // mean "shown".
    bannerController.postMessage(bannerController.activity, bannerController.messageHandler, 1, adBean);
    // The response time is stamped after the loaded message is posted, so it is later than the
    // moment the listener was told.
    this.owner.splashData.setIp(AppUtils.getIP(this.owner.bannerActivity)).setResponseTime("" + System.currentTimeMillis());
    // Without a third-party ad id nothing is inflated and no exposure is ever reported, although
    // onLoaded was already sent.
    if (bannerController.splashData != null && !TextUtils.isEmpty(bannerController.splashData.thAdsId)) {
      // BannerInflateTask is given the presenter itself and runs through bannerActivity, the same
      // activity the IP was read from, while messages go through activity.
      bannerController.bannerActivity.runOnUiThread(new BannerInflateTask(bannerController));
    }
  }

  @Override // com.dormelor.sdk.library.ResultCallback
  public void onFailure(String requestId, int errorCode, String errorMsg) {
    // Passing "-1" as orderNo makes reportAndDispatchError send the failure report as well as
    // dispatch the error.
    this.owner.reportAndDispatchError(requestId, "-1", "", "", errorCode, errorMsg);
  }

  @Override // com.dormelor.sdk.library.ResultCallback
  public void onError(String requestId, int httpStatus, String message) {
    AdControllerBase bannerController = this.owner;
    // ErrorEvent bundles the request id, HTTP status and message for whatever handles message 9.
    ErrorEvent errorEvent = new ErrorEvent(requestId, httpStatus, message);
    // HTTP-level errors skip the failure report and only notify the listener through message 9.
    bannerController.postMessage(bannerController.activity, bannerController.messageHandler, 9, errorEvent);
  }

  public BannerResponseCallback(BannerAdPresenter bannerAdPresenter) {
    this.owner = bannerAdPresenter;
  }
}
