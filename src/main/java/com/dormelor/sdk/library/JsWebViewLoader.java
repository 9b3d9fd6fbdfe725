/*
 * Configures a WebView and loads the ad configuration's jsSource URL into it, starting immediately
 * from the constructor. A client installed through an instrumentation helper turns page-finished
 * and page-error events into report calls on the listener. The listener's runtime type selects the
 * call: PlayReportListener or SdkListener, while any other type receives nothing. Every report
 * carries the requestId, orderId, thAppId and thAdsId from the same AdConfig.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

public class JsWebViewLoader<T> {

    /**
     * Typed generically, so only the instanceof checks inside the client decide which report
     * methods this object receives.
     */
    public T listener;
    public WebView webView;
    public AdConfig config;// 广告配置

    public JsWebViewLoader(WebView webView, Context context, AdConfig config, T listener) {
        this.webView = webView;
        this.config = config;
        this.listener = listener;
        // Loading begins before the constructor returns, so webView and config must already be
        // usable when the loader is created.
        start();
    }

    /**
     * 启动加载
     */
    public void start() {
        // A null or empty jsSource leaves the WebView untouched: no settings, no client and no
        // load, so no report is ever sent.
        if (TextUtils.isEmpty(config.jsSource)) {
            return;
        }
        //初始化设置
        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();

        // 启用JS功能
        webSettings.setJavaScriptEnabled(true);

        //将图片调整到适合WebView的大小
        webSettings.setUseWideViewPort(true);

        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        //支持缩放
        webSettings.setSupportZoom(true);

        //设置内置的缩放控件。
        webSettings.setBuiltInZoomControls(true);

        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);

        //设置布局样式：适合单列显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //查询是否支持多窗口
        webSettings.supportMultipleWindows();
        //优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //允许访问文件
        webSettings.setAllowFileAccess(true);

        //用于设置是否需要初始的聚焦。
        webSettings.setNeedInitialFocus(true);

        //设置是否允许使用js脚本弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);

        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        // onPageFinished and onReceivedError carry no @Override annotation but match WebViewClient
        // signatures, so they still override and receive the WebView's events.
        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            /**
             * 页面加载完成方法
             */
            public void onPageFinished(WebView view, String url) {
                // A report is sent on every call, and nothing here guards against repeats for the
                // same load.
                if (listener != null) {
                    if (listener instanceof PlayReportListener) {
                        ((PlayReportListener) listener).reportPlayStatus(
                                config.requestId, config.orderId, config.thAppId, config.thAdsId);
                    } else if (listener instanceof SdkListener) {
                        ((SdkListener) listener).reportPageStarted(
                                config.requestId, config.orderId, config.thAppId, config.thAdsId, config.reportsJcUrl);
                    }
                }
                super.onPageFinished(view, url);
            }

            // This older overload receives load errors as an integer code; SdkListener gets
            // reportsJcUrl along with the IDs, while PlayReportListener gets only the IDs.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    if (listener instanceof PlayReportListener) {
                        ((PlayReportListener) listener).onFailure(
                                config.requestId, config.orderId, config.thAppId, config.thAdsId);
                    } else if (listener instanceof SdkListener) {
                        ((SdkListener) listener).reportPageError(
                                config.requestId, config.orderId, config.thAppId, config.thAdsId, config.reportsJcUrl);
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            /**
             *  在开始加载网页时会回调
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling means any certificate problem stops the page load instead of letting
                // it continue.
                sslErrorHandler.cancel(); // 证书错误时取消加载
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView follow every link and redirect itself, inside
                // this same view.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };

        // The client must be in place before loadUrl so that the first page's events reach it.
        NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);

        webView.loadUrl(config.jsSource);
    }


}
