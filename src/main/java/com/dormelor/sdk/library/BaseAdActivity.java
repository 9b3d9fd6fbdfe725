/*
 * Gives full-screen ad pages a common frame. onCreate removes the title and goes full screen,
 * reads the AdConfig passed by the launching intent into FnVideoActivity, sets the subclass layout
 * and calls initView. loadWebPage configures and opens an optional WebView and reports its finish
 * or error to an AdEventSink with the ad's four ids. It uses pageLoadOk to keep a failed page from
 * also counting as finished. Each lifecycle method is wrapped in NBS tracing calls, and onDestroy
 * releases the WebView.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dormelor.sdk.R;
import com.dormelor.sdk.activity.FnVideoActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

/**
 * Base for ad pages shown full screen with an optional WebView. onCreate casts this to
 * FnVideoActivity, so any other subclass fails with a ClassCastException.
 */
public abstract class BaseAdActivity extends Activity {
    /**
     * Set to false by the first load error. Nothing here sets it back, so a later finished load is
     * not reported as finished.
     */
    public boolean pageLoadOk = true;

    /**
     * Set only by loadWebPage when its url is non-empty; onDestroy destroys it if set.
     */
    public WebView webView;
    /**
     * Declared for the NBS tracing; nothing here reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //sdk监控埋点
        NBSTraceEngine.startTracing(getClass().getName());

        // Window features must be requested before setContentView, so requestWindowFeature has to
        // stay ahead of line 50.
        super.onCreate(savedInstanceState);
        // With no window background drawable, only the content layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 取得传递过来的视频参数对象
        FnVideoActivity fnvideoOn = (FnVideoActivity) this;
        // The launching intent must carry extras with the "videoParam" key, or getExtras() returns
        // null and this throws.
        fnvideoOn.adConfig = (AdConfig) fnvideoOn.getIntent().getExtras().getSerializable("videoParam");

        // initView runs after setContentView, so subclasses can look up their views there.
        this.setContentView(getLayoutId());
        initView();
        // Ends the create trace opened by startTracing at the top, so everything in between,
        // including initView, is timed.
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Runs once from onCreate, after the layout is set and adConfig has been filled.
     */
    public abstract void initView();

    /**
     * Returns the layout onCreate passes to setContentView before initView runs.
     */
    public abstract int getLayoutId();

   /**
    * Does nothing for a null or empty url. The layout must contain R.id.jsWebView. When sink is
    * non-null it must be a VideoAdSession$WebEventSink, and config must be non-null.
    */
   public void loadWebPage(String url, final AdEventSink sink, final AdConfig config) {
        if (!TextUtils.isEmpty(url)) {
            webView = findViewById(R.id.jsWebView);
            WebSettings settings = webView.getSettings();
            // Gives the WebView focus so the page can take touch and key input at once.
            webView.requestFocusFromTouch();
            settings.setJavaScriptEnabled(true);
            // Together with the next setting, the page's viewport width is honoured and the page
            // starts zoomed out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            settings.setDisplayZoomControls(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.supportMultipleWindows();
            // A cached copy is served whenever one exists, even if it is stale.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowFileAccess(true);
            settings.setNeedInitialFocus(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            // Used for pages that declare no encoding of their own.
            settings.setDefaultTextEncodingName("utf-8");

            NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the url and its redirects itself,
                    // instead of handing them to another app.
                    return false;
                }

                // Newer Android versions call this request-based overload; returning false here
                // too keeps the behaviour the same on every version.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A page that already failed still fires onPageFinished, so pageLoadOk keeps
                    // it from also being reported as finished.
                    if (sink != null && pageLoadOk) {
                        sink
                                .onPageFinished(config.requestId, config.orderId, config.thAppId, config.thAdsId);
                    }
                    super.onPageFinished(view, url);
                }

                // On newer Android versions, WebView calls this older overload only for failures
                // of the main page, so a broken image or script does not clear pageLoadOk.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Cleared before the callback so the onPageFinished that follows sees the
                    // failure.
                    pageLoadOk = false;
                    if (sink != null) {
                        sink
                                .onPageError(config.requestId, config.orderId, config.thAppId, config.thAdsId);
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Certificate errors abort the load rather than proceed.
                    handler.cancel();
                }
            });

            //加载需要显示的网页
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy. It is null when loadWebPage never
            // ran or got an empty url.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key to NBS tracing, then leaves handling, including Back, to Activity.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin calls come before super and end calls after it, so each trace spans the
        // framework's own work for that step; onResume and onStart follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about start and stop before super runs, so it sees the
        // activity come and go.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
