/*
 * Builds and runs the splash ad view on top of BaseSplashController. loadSplashAd inflates the
 * layout, starts async fetches for the main image and the icon with listeners that receive this
 * view, then copies adConfig into the inherited config so that the base report methods can read
 * it. bindClickListeners makes this object the click listener for the hot area chosen by
 * adConfig.hotArea and for the close button. onTouch, where set as a touch listener, records press
 * and release times and positions into adConfig. onClick reports the click, opens the landing
 * action in the layout's WebView through WebViewLoader and then calls sendConfig.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.api.FnBaseListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashAdView extends BaseSplashController<FnBaseListener> implements
        View.OnClickListener, View.OnTouchListener {
    public static SplashAdView instance;
    public ViewGroup container;
    public View splashView;
    public FnBaseListener callback;
    public Activity hostActivity;
    public boolean closed = false;
    public SkipCountDownTimer skipTimer;
    public int duration = 5000;

    /**
     * Must be set before loadSplashAd and bindClickListeners; the click and touch handlers read it
     * without null checks.
     */
    public AdConfig adConfig;
    public RateLimiter splashData;

    /**
     * Returns quietly until loadSplashAd has inflated splashView. With hotArea 1 the whole
     * splashParent frame is clickable, and any other value limits clicks to hotLayout; the close
     * button is bound in both cases.
     */
    public void bindClickListeners() {
        if (splashView == null)
            return;
        if (adConfig.hotArea == 1) {
            FrameLayout glSplashView = splashView.findViewById(R.id.splashParent);
            glSplashView.setOnClickListener(this);
        } else {
            LinearLayout imageLayout = splashView.findViewById(R.id.hotLayout);
            imageLayout.setOnClickListener(this);
        }
        LinearLayout close = splashView.findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    public void loadSplashAd() {
        // With no config or no thAdsId, no view is built and the inherited config is left as it
        // was.
        if (adConfig == null || TextUtils.isEmpty(adConfig.thAdsId)) {
            return;
        } else {
            splashView = LayoutInflater.from(hostActivity).inflate(R.layout.fn_view_splash, null);
            final String image = adConfig.imageUrl;
            URL url = null;
            // A malformed image url is printed and skipped, while the logo is still fetched and
            // config is still set.
            try {
                if (!TextUtils.isEmpty(image)) {
                    int w = 0;
                    int h = 0;
                    url = new URL(image);
                    ReportHelper.fetchAsync(url, w, h, new SplashImageListener(this));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            final String logo = adConfig.iconUrl;
            URL logoUrl = null;
            try {
                if (!TextUtils.isEmpty(logo)) {
                    logoUrl = new URL(logo);
                    int w = 0;
                    int h = 0;
                    ReportHelper.fetchAsync(logoUrl, w, h, new LogoImageListener(this));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Copying adConfig into the inherited config is what lets reportClick, sendConfig and
            // the other base reports find reportsJcUrl.
            config = adConfig;
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        // Clicks that ClickFilter flags as duplicates are dropped, and the instrumentation exit
        // hook still runs on that path, so enter and exit stay paired.
        if (ClickFilter.isDuplicateCall()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (id == R.id.splashParent) {//广告点击

            // Order matters: the click is reported, which posts onClick, before WebViewLoader
            // starts the landing action, and the click time is stamped into adConfig before
            // sendConfig uses it.
            reportClick(adConfig.requestId, adConfig.orderId,adConfig.thAppId,adConfig.thAdsId);
            WebView wv = splashView.findViewById(R.id.webView);
            new WebViewLoader(wv, hostActivity, adConfig, this);
            this.adConfig.setClickTime(System.currentTimeMillis() + "");
            sendConfig();
            //----------广告点击上报
        } else if (id == R.id.close) {//关闭
            // Closing ends the countdown early: onFinish runs the timer's callback and clears it.
            // The timer is then dropped, so a second close does nothing here.
            if (skipTimer != null) {
                skipTimer.onFinish();
                skipTimer.releaseView();
                skipTimer=null;
            }
        }else if(id == R.id.hotLayout){
            // Same steps as the full-screen click; this path is used when hotArea limits clicks to
            // hotLayout.
            reportClick(adConfig.requestId, adConfig.orderId,adConfig.thAppId,adConfig.thAdsId);
            WebView wv = splashView.findViewById(R.id.webView);
            new WebViewLoader(wv, hostActivity, adConfig, this);
            this.adConfig.setClickTime(System.currentTimeMillis() + "");
            sendConfig();
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.splashParent) {//整屏
            if (event.getAction() == MotionEvent.ACTION_UP) {
                adConfig.setClickTimeEnd(System.currentTimeMillis() + "")
                        .setUpX(event.getX() + "")
                        .setUpY(event.getY() + "");
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                adConfig.setClickTimeStart(System.currentTimeMillis() + "")
                        .setDownX(event.getX() + "")
                        .setDownY(event.getY() + "");
            }
        } else if (id == R.id.hotLayout) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                adConfig.setClickTimeEnd(System.currentTimeMillis() + "")
                        .setUpX(event.getX() + "")
                        .setUpY(event.getY() + "");
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                adConfig.setClickTimeStart(System.currentTimeMillis() + "")
                        .setDownX(event.getX() + "")
                        .setDownY(event.getY() + "");
            }
        } else {
            return false;
        }
        return false;
    }
}
