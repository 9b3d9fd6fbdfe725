/*
 * Completes a splash ad once its main image loads, working on the host activity's UI thread. It
 * records the ready time and container size, adds the splash view, shows the bitmap, and starts a
 * countdown whose finish posts code 7 with the ad's IDs. It then binds clicks, optionally loads
 * the ad's jsSource into a WebView, stamps the show time, and sends exposure reports, choosing the
 * path by whether the exposure data has ext text. A failed load does nothing.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.BaseReportData;
import com.dormelor.sdk.event.http.databean.ReportData;

public class SplashImageListener implements ImageLoadCallback {
    public final SplashAdView host;

    public SplashImageListener(SplashAdView host) {
        this.host = host;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        host.hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.adConfig.setReadyTime(System.currentTimeMillis() + "");

                // The container is measured before the splash view is added; if it has not been
                // laid out yet, both stored values are "0".
                host.adConfig.setWidth(host.container.getWidth() + "");
                host.adConfig.setHeight(host.container.getHeight() + "");
                host.container.addView(host.splashView);

                ImageView imageView = (ImageView) host.splashView.findViewById(R.id.splash_image);
                imageView.setImageBitmap(bitmap);

                host.closed = true;
                final TextView remainView = (TextView) host.splashView.findViewById(R.id.textRemain);
                // The timer gets 6000 ms and 1000 ms with the textRemain view; the IDs in onFinish
                // are read from adConfig when the countdown ends, not when it starts.
                host.skipTimer = new SkipCountDownTimer(remainView, 6000L, 1000L, new SkipCountDownTimer.CountdownCallback() {
                    @Override
                    public void onFinish() {
                        String requestId = host.adConfig.requestId;
                        String orderId = host.adConfig.orderId;
                        String thAppId = host.adConfig.thAppId;
                        String thAdsId = host.adConfig.thAdsId;
                        AdBean adBean = new AdBean();
                        adBean.setAppId(host.appId);
                        adBean.setAdId(host.adId);
                        adBean.setThAppId(thAppId);
                        adBean.setThAdsId(thAdsId);
                        adBean.setRequestId(requestId);
                        adBean.setOrderId(orderId);
                        host.postToHandler(host.activity, host.messageHandler, 7, adBean);
                    }
                });
                host.skipTimer.start();

                host.bindClickListeners();

                // js 赋值加载
                if (host.adConfig.jsLoad == 2) {
                    String jsSource = host.adConfig.jsSource;
                    if (jsSource != null && !TextUtils.isEmpty(jsSource)) {
                        WebView splashJsWebView = (WebView) host.splashView.findViewById(R.id.jsWebView);
                        new JsWebViewLoader<SplashAdView>(splashJsWebView, host.hostActivity, host.adConfig, host);
                    }
                }

                host.adConfig.setShowTime(System.currentTimeMillis() + "");
                BaseReportData buildExposureReport = ExposureReporter.buildExposureReport(host.hostActivity, host.container);
                // With ext present, two size reports are sent with the measured width and height:
                // type 10 carries ext and type 1 does not, and the type 1 bean is also posted to
                // the host with code 4. Without ext, only host.reportExposure runs.
                if (!TextUtils.isEmpty(buildExposureReport.getExt())) {

                    AdBean adBean = new AdBean();
                    adBean.setAppId(host.appId);
                    adBean.setAdId(host.adId);
                    adBean.setThAppId(host.adConfig.thAppId);
                    adBean.setThAdsId(host.adConfig.thAdsId);
                    adBean.setRequestId(host.adConfig.requestId);
                    adBean.setOrderId(host.adConfig.orderId);
                    adBean.setExt(buildExposureReport.getExt());
                    adBean.setReportsUrl(host.config.reportsJcUrl);
                    // Separate beans are built because only the first one carries ext; both take
                    // reportsUrl from host.config rather than adConfig.
                    ReportHelper.sendAdSizeReport(10, buildExposureReport.getAdW(), buildExposureReport.getAdH(), new ReportData(adBean));

                    AdBean adbeanReport = new AdBean();
                    adbeanReport.setAppId(host.appId);
                    adbeanReport.setAdId(host.adId);
                    adbeanReport.setThAppId(host.adConfig.thAppId);
                    adbeanReport.setThAdsId(host.adConfig.thAdsId);
                    adbeanReport.setRequestId(host.adConfig.requestId);
                    adbeanReport.setOrderId(host.adConfig.orderId);
                    adbeanReport.setReportsUrl(host.config.reportsJcUrl);
                    ReportHelper.sendAdSizeReport(1, buildExposureReport.getAdW(), buildExposureReport.getAdH(), new ReportData(adbeanReport));
                    host.postToHandler(host.activity, host.messageHandler, 4, adbeanReport);
                } else {
                    host.reportExposure(host.adConfig.requestId, host.adConfig.orderId, host.adConfig.thAppId, host.adConfig.thAdsId);
                }


                // Runs after either exposure path, and only when host.config is set.
                if (host.config != null)
                    ReportHelper.requestUrlsType1(host.config);
            }
        });
    }

    @Override
    public void onImageFailed(String errorMessage) {
    }
}
