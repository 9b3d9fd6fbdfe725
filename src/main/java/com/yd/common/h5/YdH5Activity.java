/*
 * An in-app browser built entirely in code: a 40dp bar with back, close and refresh icons sits
 * above a SignUrlWebView that loads the "url" extra. Callers start it through launch. When the
 * context is not an Activity, launch adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs
 * outside an activity. With flag SPREAD and an "extra" bundle, a SpreadJSBridge is given to the
 * page as YDJSApi. Any download the page starts is handed to an external app. The lifecycle
 * overrides only wrap the superclass calls with NBS tracing hooks.
 */
package com.yd.common.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ImageUtil;
import com.yd.config.utils.LogcatUtil;

public class YdH5Activity extends AppCompatActivity {

    /**
     * The flag value that turns on the JS bridge. It is public, static and not final, so
     * reassigning it changes which flag bindJsBridge matches.
     */
    public static String FLAG_SPREAD = "SPREAD";
    /**
     * The first URL loaded. The back button compares the page URL with it to choose between going
     * back in history and leaving.
     */
    private String currentUrl;
    private SignUrlWebView webView;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView refreshButton;

    /**
     * Needs webView to exist. onCreate calls it before loadUrl because an added JavaScript
     * interface only shows up on the next page load.
     */
    private void bindJsBridge() {
        String flag = getIntent().getStringExtra("flag");
        if (TextUtils.equals(flag, FLAG_SPREAD)) {
            Bundle bundle = getIntent().getBundleExtra("extra");
            // SPREAD without an "extra" bundle gets no bridge. A bundle without a "mid" key gives
            // the bridge a null mid.
            if (bundle == null) {
                return;
            }
            String mid = bundle.getString("mid");
            webView.addJavascriptInterface(new SpreadJSBridge(this, webView, mid), "YDJSApi");
        }
    }

    /**
     * Sizes are dp turned into pixels. Back is 30x20 with a 10dp left margin, close is 20x20 with
     * a 60dp left margin, and refresh is 20x20 on the right with a 20dp right margin. All are
     * centred vertically, and the icons come from assets.
     */
    private void addNavButtons(RelativeLayout mNavLayout) //设置标题栏
    {
        backButton = new ImageView(this);
        RelativeLayout.LayoutParams backButtonParam = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(30), DeviceUtil.dip2px(20));
        backButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonParam.setMargins(DeviceUtil.dip2px(10), 0, 0, 0);
        backButton.setLayoutParams(backButtonParam);

        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(20), DeviceUtil.dip2px(20));
        closeButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonParam.setMargins(DeviceUtil.dip2px(60), 0, 0, 0);
        closeButton.setLayoutParams(closeButtonParam);

        refreshButton = new ImageView(this);
        RelativeLayout.LayoutParams refreshButtonParam = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(20), DeviceUtil.dip2px(20));
        refreshButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        refreshButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshButtonParam.setMargins(0, 0, DeviceUtil.dip2px(20), 0);
        refreshButton.setLayoutParams(refreshButtonParam);

        backButton.setImageBitmap(ImageUtil.getAssetsBitmap(this, "icn_back.png"));
        closeButton.setImageBitmap(ImageUtil.getAssetsBitmap(this, "icn_close.png"));
        refreshButton.setImageBitmap(ImageUtil.getAssetsBitmap(this, "icn_refresh.png"));

        mNavLayout.addView(backButton);
        mNavLayout.addView(closeButton);
        mNavLayout.addView(refreshButton);
    }

    /**
     * VIEW with the BROWSABLE category lets the system pick a browser or other app for the URL. If
     * no app can handle it, the attempt is logged and the user stays on this screen.
     */
    private void openExternalBrowser(String url) {

        Intent intent = new Intent();

        intent.setAction("android.intent.action.VIEW");

        intent.addCategory("android.intent.category.BROWSABLE");


        Uri contentUrl = Uri.parse(url);

        intent.setData(contentUrl);


        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogcatUtil.d("YdSDK-YdH5Activity", "no activity to open: " + url);
        }

    }

    private void setDownloadListener() {
        webView.setDownloadListener(new MyWebViewDownLoadListener());
    }

    /**
     * Must run after addNavButtons, since it uses all three buttons. Close calls onBackPressed,
     * just like the system back key.
     */
    private void setNavClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                YdH5Activity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (webView != null) webView.reload();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Example: start at A, then follow a link to B. On B, canGoBack is true and B
                // differs from A, so back returns to A. On A, the next back leaves the activity.
                if (webView.canGoBack() && !webView.getUrl().equals(currentUrl)) {
                    webView.goBack();
                } else {
                    YdH5Activity.this.onBackPressed();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * A plain launch with no flag, so no JS bridge is bound.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, YdH5Activity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The bundle is attached only when not null. Without it, bindJsBridge returns before creating
     * the bridge.
     */
    public static void launch(Context context, String url, String flag, Bundle bundle) {
        Intent intent = new Intent(context, YdH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtra("extra", bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Tracing starts first. requestWindowFeature must come before setContentView, or the framework
     * throws.
     */
    protected void onCreate(Bundle savedInstanceBundle) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceBundle);
        LinearLayout superLayout = new LinearLayout(this);
        ViewGroup.LayoutParams superLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        superLayout.setOrientation(LinearLayout.VERTICAL);
        superLayout.setLayoutParams(superLayoutParam);
        RelativeLayout mNavLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(40));
        mNavLayout.setLayoutParams(layoutParam);
        addNavButtons(mNavLayout);
        setNavClickListeners();
        webView = new SignUrlWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Remote WebView debugging is a process-wide switch. It is turned on only when
        // LogcatUtil.isDebug is set and the API level is 19 or higher, where the method exists.
        if (LogcatUtil.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        superLayout.removeAllViews();
        superLayout.addView(mNavLayout);
        superLayout.addView(webView);
        setContentView(superLayout);
        // An empty or missing URL leaves the WebView blank, but the bar still works.
        currentUrl = getIntent().getStringExtra("url");
        bindJsBridge();
        LogcatUtil.d("YdSDK-YdH5Activity", "url: " + currentUrl);
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        }
        setDownloadListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Records the key press for tracing, then uses the default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Sends every download request straight to openExternalBrowser with only its URL; the user
     * agent, mime type and length are ignored.
     */
    class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            openExternalBrowser(url);
        }
    }

    public NBSTraceUnit _nbs_trace;
}
