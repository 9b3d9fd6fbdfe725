/*
 * Opens a clicked ad's landing action in a WebView and turns the outcome into reports on the
 * listener. The constructor configures the WebView, installs a client that watches navigations,
 * and at once calls loadAd. loadAd picks a path from adConfig.interactionType: quick-app ads load
 * videoUrl or, once a page is shown, launch the last fast-app url seen; download ads start
 * LoadingServiceStarter on the UI thread; anything else goes to AdLoader.launchWakeUp. Launch
 * results come back through webCallback, which reports them on the listener when it implements
 * AdReportListener or AdReportable, and pendingUrl is the state shared between the navigation
 * hooks and loadAd.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

public class WebViewLoader<T> {
    public AdLoader	loader;
    public AdConfig	adConfig;
    public WebView	webView;
    public T	listener;
    public Activity activity;

    /**
     * All work starts here. The loader is created before initWebView so the url hooks find it, and
     * loadAd runs last, after the client is installed.
     */
    public WebViewLoader(WebView wv, Activity hostActivity,AdConfig adConfig,T listener)
    {
        this.webView = wv;
        this.activity = hostActivity;
        this.adConfig = adConfig;
        this.listener = listener;
        loader = new AdLoader();
        initWebView();
        loadAd();
    }

    /**
     * Synchronized on this object so concurrent calls cannot interleave; it returns with no effect
     * when adConfig is null.
     */
    public final synchronized void loadAd()
    {
        if(loader == null || this.adConfig == null)
            return;
        loader.videoParam = adConfig;
        if (adConfig.interactionType == AdConfig.InteractionType.QUICK_APP) {

            // An empty current url means nothing has been loaded yet, so the first call shows
            // videoUrl in the page.
            if (TextUtils.isEmpty(webView.getUrl()))
            {
                webView.loadUrl(adConfig.videoUrl);
            }else {
                // On a later call, the fast-app url caught by shouldOverrideUrlLoading is launched
                // again; for example, the first call loads videoUrl, the page navigates to a
                // fast-app link, pendingUrl holds it, and a second loadAd launches it. If no such
                // url was recorded, nothing happens.
                if(!TextUtils.isEmpty(pendingUrl) && ReportHelper.isFastAppUrl(pendingUrl))
                loader.launchWakeUpByUrl(activity, webCallback,pendingUrl);
            }
        } else if (adConfig.interactionType == AdConfig.InteractionType.DOWN_LOAD) {
            // Download ads start through LoadingServiceStarter, which is given this loader and
            // posted to the UI thread.
            activity.runOnUiThread(new LoadingServiceStarter(this));
        } else
        {
            // Every other interaction type goes straight to the wake-up launch, with results
            // reported through webCallback.
            loader.launchWakeUp(activity, webCallback);
        }
    }

    /**
     * Turns on JavaScript, a wide viewport, zoom without on-screen controls, cache-first loading
     * and file access, and requests focus so the page takes touch input at once.
     */
    public final void initWebView()
    {
        WebSettings settings = this.webView.getSettings();
        this.webView.requestFocusFromTouch();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        // Cached copies are used even when stale, and the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        NBSWebViewClient webViewClient = new NBSWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            //证书有误时停止加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A fast-app url is remembered in pendingUrl and launched at once through the
                // loader. Returning false still lets the WebView load the url itself, fast-app or
                // not.
                String url = request.getUrl().toString();
                if (ReportHelper.isFastAppUrl(url)){
                    pendingUrl = url;
                    loader.launchWakeUpByUrl(activity, webCallback, request.getUrl().toString());
                }
                return false;
            }

            /**
             * 对于api < 24的版本的，重写的是这个 url的分发
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same handling as the request-based overload: remember, launch, and let the
                // WebView continue.
                if (ReportHelper.isFastAppUrl(url)){
                    pendingUrl= url;
                    loader.launchWakeUpByUrl(activity, webCallback, url);
                }
                return false;
            }
        };

        if (webView instanceof WebView){
            NBSWebLoadInstrument.setWebViewClient((WebView)webView, webViewClient);
        }else {
            webView.setWebViewClient(webViewClient);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if(!TextUtils.isEmpty(title))
                {

                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            //处理alert弹出框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The page's alert is confirmed without showing a dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // No chooser is offered; the request is answered empty so later ones still work.
                filePathCallback.onReceiveValue(null);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.d("JY", "onShowCustomView");
                super.onShowCustomView(view, callback);
                Log.i("json", "onShowCustomView");
                if (view instanceof FrameLayout) {
                    FrameLayout frame = (FrameLayout) view;
                    if (frame.getFocusedChild() instanceof VideoView) {
                        Log.i("json", "hello world");
                        VideoView video = (VideoView) frame.getFocusedChild();
                        video.setVideoURI(Uri.parse("https://www.baidu.com"));
                        video.start();
                    }
                }

            }

            //设置web view的权限
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                if (activity == null || activity.isFinishing()) {
                    request.deny();
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(request.getOrigin() + " 请求使用以下权限：\n" + TextUtils.join("\n", request.getResources()))
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Last fast-app url seen by either shouldOverrideUrlLoading overload. It is null until one is
     * seen and is read by loadAd.
     */
    public String pendingUrl;

    /**
     * Turns launch results into reports. onError and onNotFound report a finished download with
     * code 50301, where onNotFound uses the text "un install app", and onSuccess reports a
     * finished install. AdReportListener is checked first, the AdReportable variant also receives
     * reportsJcUrl, and a listener implementing neither gets nothing.
     */
    public VideoActionListener webCallback = new VideoActionListener(){

        @Override
        public void onError(String url, String detail) {
            if(listener != null)
            {
                if(listener instanceof  AdReportListener)
                {
                    ((AdReportListener)listener).reportDownloadFinish(adConfig.requestId,adConfig.orderId,adConfig.thAppId,adConfig.thAdsId, 50301,detail);

                }else if(listener instanceof  AdReportable)
                {
                    ((AdReportable)listener).reportDownloadFinish(adConfig.requestId,adConfig.orderId,adConfig.thAppId,adConfig.thAdsId, 50301,detail,adConfig.reportsJcUrl);
                }
            }
        }

        @Override
        public void onNotFound(String url) {
            if(listener != null)
            {
                if(listener instanceof  AdReportListener)
                {
                    ((AdReportListener)listener).reportDownloadFinish(adConfig.requestId,adConfig.orderId,adConfig.thAppId,adConfig.thAdsId, 50301,"un install app");
                }else if(listener instanceof  AdReportable)
                {
                    ((AdReportable)listener).reportDownloadFinish(adConfig.requestId,adConfig.orderId,adConfig.thAppId,adConfig.thAdsId, 50301,"un install app",adConfig.reportsJcUrl);
                }
            }
        }

        // With SplashAdView as listener, this reaches BaseSplashController.reportInstallFinish,
        // which sends report 6 and then requests the type-3 urls for its config.
        @Override
        public void onSuccess(String url) {
            if(listener != null)
            {
                if(listener instanceof  AdReportListener)
                {
                    ((AdReportListener)listener).reportInstallFinish(adConfig.requestId,adConfig.orderId,adConfig.thAppId,adConfig.thAdsId);
                }else if(listener instanceof  AdReportable)
                {
                    ((AdReportable)listener).reportInstallFinish(adConfig.requestId,adConfig.orderId,adConfig.thAppId,adConfig.thAdsId,adConfig.reportsJcUrl);
                }
            }
        }
    };
}
