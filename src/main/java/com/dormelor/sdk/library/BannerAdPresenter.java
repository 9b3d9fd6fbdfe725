/*
 * Reacts to taps and touches on an inflated banner. A tap on the banner body sends a report,
 * notifies the listener with click code 6, opens the landing content in a WebViewLoader and stamps
 * the click time. A tap on the close control empties the container and posts close code 8. Touch
 * handling records press and release times and coordinates into splashData. splashData, bannerView
 * and adInfo must all be populated before the click listeners are attached.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class BannerAdPresenter extends AdControllerBase<FnBaseListener> implements View.OnClickListener, View.OnTouchListener {
  public static BannerAdPresenter instance;
  public Activity bannerActivity;
  public View bannerView;
  public RateLimiter rateLimiter;
  public FnBaseListener adListener;
  public ViewGroup container;
  public AdConfig splashData;

  @Override // android.view.View.OnClickListener
  public void onClick(View view) {
    // Every return path calls onClickEventExit, which keeps the enter and exit calls paired.
    NBSActionInstrumentation.onClickEventEnter(view, this);
    int id = view.getId();
    // A tap that ClickFilter rejects as a repeat does nothing beyond closing the instrumentation.
    if (ClickFilter.isDuplicateCall()) {
      NBSActionInstrumentation.onClickEventExit();
      return;
    }

    if (id == R.id.bannerParent) {
      AdConfig adConfig = this.splashData;
      String requestId = adConfig.requestId;
      String orderId = adConfig.orderId;
      String appId = adConfig.thAppId;
      String adId = adConfig.thAdsId;

      AdBean adData = new AdBean();
      adData.setAppId(this.appId);
      adData.setAdId(this.adId);
      adData.setThAppId(appId);
      adData.setThAdsId(adId);
      adData.setRequestId(requestId);
      adData.setOrderId(orderId);
      adData.setReportsUrl(this.adInfo.reportsJcUrl);
      ReportHelper.sendReport(4, new ReportData(adData));

      postMessage(this.activity, this.messageHandler, 6, adData);
      WebView webview = (WebView) this.bannerView.findViewById(R.id.webView);
      Activity activity = this.bannerActivity;
      AdConfig config = this.splashData;
      new WebViewLoader<>(webview, activity, config, this);
      this.splashData.setClickTime(String.valueOf(System.currentTimeMillis()));
      AdConfig adInfo = this.adInfo;
      if (adInfo != null) {
        ReportHelper.requestUrlsType2(adInfo);
      }
    } else if (id == R.id.close) {
      // The close path only posts the listener message; no server report is sent from here.
      this.container.removeAllViews();
      AdConfig adConfig = this.splashData;
      String requestId = adConfig.requestId;
      String orderId = adConfig.orderId;
      String appId = adConfig.thAppId;
      String adId = adConfig.thAdsId;

      AdBean adData = new AdBean();
      adData.setAppId(this.appId);
      adData.setAdId(this.adId);
      adData.setThAppId(appId);
      adData.setThAdsId(adId);
      adData.setRequestId(requestId);
      adData.setOrderId(orderId);
      postMessage(this.activity, this.messageHandler, 8, adData);
    }
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * Called once the banner image is shown, so the close control becomes visible only at that
   * point.
   */
  public void bindClickListeners() {
    ((FrameLayout) this.bannerView.findViewById(R.id.bannerParent)).setOnClickListener(this);

    LinearLayout closeButton = (LinearLayout) this.bannerView.findViewById(R.id.close);
    closeButton.setVisibility(View.VISIBLE);
    closeButton.setOnClickListener(this);
  }

  @Override // android.view.View.OnTouchListener
  public boolean onTouch(View view, MotionEvent motionEvent) {
    int id = view.getId();
    if (id == R.id.bannerParent) {
      if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
        this.splashData
          .setClickTimeEnd(System.currentTimeMillis() + "")
          .setUpX(motionEvent.getX() + "")
          .setUpY(motionEvent.getY() + "");
      } else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        this.splashData
          .setClickTimeStart(System.currentTimeMillis() + "")
          .setDownX(motionEvent.getX() + "")
          .setDownY(motionEvent.getY() + "");
      }
    }

    // Returning false leaves the event unconsumed, so normal click handling still follows.
    return false;
  }
}
