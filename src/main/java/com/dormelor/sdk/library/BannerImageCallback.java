package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.BaseReportData;
import com.dormelor.sdk.event.http.databean.ReportData;

/**
 * Once the banner bitmap arrives it shows the banner, records sizes and times, then sends the
 * exposure reports and message 4.
 */
public class BannerImageCallback implements ImageLoadCallback {
  public final BannerAdPresenter owner;

  public BannerImageCallback(BannerAdPresenter bannerAdPresenter) {
    this.owner = bannerAdPresenter;
  }

  @Override // com.dormelor.sdk.library.ImageLoadCallback
  public void onImageLoaded(final Bitmap bitmap) {
    // The loader calls back off the main thread, so all view work is moved to the UI thread.
    this.owner.bannerActivity.runOnUiThread(new Runnable()  {
      @Override // java.lang.Runnable
      public void run() {
        BannerAdPresenter presenter = BannerImageCallback.this.owner;
        presenter.splashData.setResponseTime(String.valueOf(System.currentTimeMillis()));
        AdConfig adConfig = presenter.splashData;
        // The container's size is read before the banner is added; it is 0 if the container has
        // not been laid out yet.
        int adW = BannerImageCallback.this.owner.container.getWidth();
        adConfig.setWidth(String.valueOf(adW));
        AdConfig adConfig2 = presenter.splashData;
        int adH = BannerImageCallback.this.owner.container.getHeight();
        adConfig2.setHeight(String.valueOf(adH));

        // The view has to be attached before bindClickListeners and the WebView lookups run.
        BannerImageCallback.this.owner.container.addView(BannerImageCallback.this.owner.bannerView);
        ImageView bannerImage = BannerImageCallback.this.owner.bannerView.findViewById(R.id.bannerImage);
        bannerImage.setImageBitmap(bitmap);
        BannerImageCallback.this.owner.bindClickListeners();
        // jsLoad value 2 together with a non-empty jsSource enables the JS WebView. The null check
        // is also covered by isEmpty.
        if (BannerImageCallback.this.owner.splashData.jsLoad == 2 && BannerImageCallback.this.owner.splashData.jsSource != null && !TextUtils.isEmpty(BannerImageCallback.this.owner.splashData.jsSource)) {
          WebView jsWebView = BannerImageCallback.this.owner.bannerView.findViewById(R.id.jsWebView);
          new JsWebViewLoader<>(jsWebView, BannerImageCallback.this.owner.bannerActivity, BannerImageCallback.this.owner.splashData, BannerImageCallback.this.owner);
        }

        BannerImageCallback.this.owner.splashData.setShowTime(String.valueOf(System.currentTimeMillis()));
        BaseReportData initReportData = ExposureReporter.buildExposureReport(BannerImageCallback.this.owner.bannerActivity, BannerImageCallback.this.owner.container);
        // A non-empty ext from ReportDataBuilder selects the path that reports ad size: type 10
        // carries ext, and type 1 is sent again with the sizes.
        if (!TextUtils.isEmpty(initReportData.getExt())) {
          BannerAdPresenter bannerController2 = BannerImageCallback.this.owner;
          AdConfig adConfig4 = bannerController2.splashData;
          String requestId2 = adConfig4.requestId;
          String orderId2 = adConfig4.orderId;
          String thAppId2 = adConfig4.thAppId;
          String thAdsId2 = adConfig4.thAdsId;
          AdBean adData2 = new AdBean();
          adData2.setAppId(bannerController2.appId);
          adData2.setAdId(bannerController2.adId);
          adData2.setThAppId(thAppId2);
          adData2.setThAdsId(thAdsId2);
          adData2.setRequestId(requestId2);
          adData2.setOrderId(orderId2);
          adData2.setExt(initReportData.getExt());
          // This needs adInfo, which BannerInflateTask sets; a null adInfo here would throw.
          adData2.setReportsUrl(bannerController2.adInfo.reportsJcUrl);
          ReportHelper.sendAdSizeReport(10, initReportData.getAdW(), initReportData.getAdH(), new ReportData(adData2));
          BannerAdPresenter bannerController3 = BannerImageCallback.this.owner;
          AdConfig adConfig5 = bannerController3.splashData;
          String requestId3 = adConfig5.requestId;
          String orderId3 = adConfig5.orderId;
          String thAppId3 = adConfig5.thAppId;
          String thAdsId3 = adConfig5.thAdsId;
          AdBean adData3 = new AdBean();
          adData3.setAppId(bannerController3.appId);
          adData3.setAdId(bannerController3.adId);
          adData3.setThAppId(thAppId3);
          adData3.setThAdsId(thAdsId3);
          adData3.setRequestId(requestId3);
          adData3.setOrderId(orderId3);
          adData3.setReportsUrl(bannerController3.adInfo.reportsJcUrl);
          ReportHelper.sendAdSizeReport(1, initReportData.getAdW(), initReportData.getAdH(), new ReportData(adData3));
          // Only adData3 is posted as message 4, so the listener's onExposure fires once on either
          // path.
          bannerController3.postMessage(bannerController3.activity, bannerController3.messageHandler, 4, adData3);
        } else {
          BannerAdPresenter bannerController5 = BannerImageCallback.this.owner;
          AdConfig adConfig6 = bannerController5.splashData;
          String requestId4 = adConfig6.requestId;
          String orderId4 = adConfig6.orderId;
          String thAppId4 = adConfig6.thAppId;
          String thAdsId4 = adConfig6.thAdsId;
          AdBean adData = new AdBean();
          adData.setAppId(bannerController5.appId);
          adData.setAdId(bannerController5.adId);
          adData.setThAppId(thAppId4);
          adData.setThAdsId(thAdsId4);
          adData.setRequestId(requestId4);
          adData.setOrderId(orderId4);
          adData.setReportsUrl(bannerController5.adInfo.reportsJcUrl);
          ReportHelper.sendReport(1, new ReportData(adData));
          bannerController5.postMessage(bannerController5.activity, bannerController5.messageHandler, 4, adData);
        }

        AdConfig adInfo = BannerImageCallback.this.owner.adInfo;
        if (adInfo != null) {
          // The type-1 tracking URLs fire after the exposure reports, on both paths.
          ReportHelper.requestUrlsType1(adInfo);
        }
      }
    });
  }

  @Override // com.dormelor.sdk.library.ImageLoadCallback
  public void onImageFailed(String str) {
  }
}
