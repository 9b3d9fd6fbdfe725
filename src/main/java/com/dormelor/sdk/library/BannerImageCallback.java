/*
 * Finishes showing a banner once its main image has been downloaded. On the UI thread it stamps
 * the response time and container size into splashData, adds bannerView to the container, sets the
 * bitmap, binds click handling and, when asked, starts a script web view. It then builds an
 * exposure report. When that report carries an ext value, two size reports are sent; otherwise one
 * plain report is sent. In both cases exposure code 4 is posted to the listener. A failed download
 * is ignored.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.BaseReportData;
import com.dormelor.sdk.event.http.databean.ReportData;

public class BannerImageCallback implements ImageLoadCallback {
  public final BannerAdPresenter owner;

  public BannerImageCallback(BannerAdPresenter bannerAdPresenter) {
    this.owner = bannerAdPresenter;
  }

  @Override // com.dormelor.sdk.library.ImageLoadCallback
  public void onImageLoaded(final Bitmap bitmap) {
    // The download finishes on a worker thread, so all view work is moved to the UI thread.
    this.owner.bannerActivity.runOnUiThread(new Runnable()  {
      @Override // java.lang.Runnable
      public void run() {
        BannerAdPresenter presenter = BannerImageCallback.this.owner;
        presenter.splashData.setResponseTime(String.valueOf(System.currentTimeMillis()));
        AdConfig adConfig = presenter.splashData;
        // The size is read before bannerView is added, so it reflects the container as it was laid
        // out at that moment. For example, a width of 1080 is stored as "1080".
        int adW = BannerImageCallback.this.owner.container.getWidth();
        adConfig.setWidth(String.valueOf(adW));
        int adH = BannerImageCallback.this.owner.container.getHeight();
        adConfig.setHeight(String.valueOf(adH));

        BannerImageCallback.this.owner.container.addView(BannerImageCallback.this.owner.bannerView);
        ImageView bannerImage = BannerImageCallback.this.owner.bannerView.findViewById(R.id.bannerImage);
        bannerImage.setImageBitmap(bitmap);
        BannerImageCallback.this.owner.bindClickListeners();
        // The script loader starts only when jsLoad is 2 and jsSource holds text.
        if (BannerImageCallback.this.owner.splashData.jsLoad == 2 && BannerImageCallback.this.owner.splashData.jsSource != null && !TextUtils.isEmpty(BannerImageCallback.this.owner.splashData.jsSource)) {
          WebView jsWebView = BannerImageCallback.this.owner.bannerView.findViewById(R.id.jsWebView);
          new JsWebViewLoader<>(jsWebView, BannerImageCallback.this.owner.bannerActivity, BannerImageCallback.this.owner.splashData, BannerImageCallback.this.owner);
        }

        BannerImageCallback.this.owner.splashData.setShowTime(String.valueOf(System.currentTimeMillis()));
        // The exposure data is measured from the container after the banner view has been added.
        BaseReportData initReportData = ExposureReporter.buildExposureReport(BannerImageCallback.this.owner.bannerActivity, BannerImageCallback.this.owner.container);
        if (!TextUtils.isEmpty(initReportData.getExt())) {
          BannerAdPresenter bannerController = BannerImageCallback.this.owner;
          AdConfig config = bannerController.splashData;
          String requestId = config.requestId;
          String orderId = config.orderId;
          String thAppId = config.thAppId;
          String thAdsId = config.thAdsId;
          AdBean adData = new AdBean();
          adData.setAppId(bannerController.appId);
          adData.setAdId(bannerController.adId);
          adData.setThAppId(thAppId);
          adData.setThAdsId(thAdsId);
          adData.setRequestId(requestId);
          adData.setOrderId(orderId);
          adData.setExt(initReportData.getExt());
          adData.setReportsUrl(bannerController.adInfo.reportsJcUrl);
          // The type 10 and type 1 reports carry the same measured width and height, each on its
          // own AdBean.
          ReportHelper.sendAdSizeReport(10, initReportData.getAdW(), initReportData.getAdH(), new ReportData(adData));
          BannerAdPresenter exposureController = BannerImageCallback.this.owner;
          AdConfig exposureConfig = exposureController.splashData;
          String exposureRequestId = exposureConfig.requestId;
          String exposureOrderId = exposureConfig.orderId;
          String exposureThAppId = exposureConfig.thAppId;
          String exposureThAdsId = exposureConfig.thAdsId;
          AdBean exposureAdData = new AdBean();
          exposureAdData.setAppId(exposureController.appId);
          exposureAdData.setAdId(exposureController.adId);
          exposureAdData.setThAppId(exposureThAppId);
          exposureAdData.setThAdsId(exposureThAdsId);
          exposureAdData.setRequestId(exposureRequestId);
          exposureAdData.setOrderId(exposureOrderId);
          exposureAdData.setReportsUrl(exposureController.adInfo.reportsJcUrl);
          ReportHelper.sendAdSizeReport(1, initReportData.getAdW(), initReportData.getAdH(), new ReportData(exposureAdData));
          // Only exposureAdData is posted as message 4, so the listener's onExposure fires once on either
          // path.
          exposureController.postMessage(exposureController.activity, exposureController.messageHandler, 4, exposureAdData);
        } else {
          BannerAdPresenter bannerController = BannerImageCallback.this.owner;
          AdConfig config = bannerController.splashData;
          String requestId = config.requestId;
          String orderId = config.orderId;
          String thAppId = config.thAppId;
          String thAdsId = config.thAdsId;
          AdBean adData = new AdBean();
          adData.setAppId(bannerController.appId);
          adData.setAdId(bannerController.adId);
          adData.setThAppId(thAppId);
          adData.setThAdsId(thAdsId);
          adData.setRequestId(requestId);
          adData.setOrderId(orderId);
          adData.setReportsUrl(bannerController.adInfo.reportsJcUrl);
          ReportHelper.sendReport(1, new ReportData(adData));
          bannerController.postMessage(bannerController.activity, bannerController.messageHandler, 4, adData);
        }

        // This request runs after the exposure handling on both branches.
        AdConfig adInfo = BannerImageCallback.this.owner.adInfo;
        if (adInfo != null) {
          ReportHelper.requestUrlsType1(adInfo);
        }
      }
    });
  }

  @Override // com.dormelor.sdk.library.ImageLoadCallback
  public void onImageFailed(String errorMessage) {
  }
}
