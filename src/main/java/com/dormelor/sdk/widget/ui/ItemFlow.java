/*
 * Shows one image ad inside a container sized from a given width and aspect type, with an optional
 * logo, a close button and web views, and reports its load, exposure, click and close events. The
 * constructor inflates the layout, then setActivity must run before setVideoParam, because
 * setParentParams needs the activity and setVideoParam reads the container's sized layout params.
 * setFlowReportModule must be set before the image arrives or a click happens, since each report
 * copies the controller's ids. Exposure is reported once, only when the image has loaded and the
 * window is visible, whichever happens second.
 */
package com.dormelor.sdk.widget.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;
import com.dormelor.sdk.library.AdConfig;
import com.dormelor.sdk.library.BaseAdController;
import com.dormelor.sdk.library.ClickFilter;
import com.dormelor.sdk.library.ImageLoadCallback;
import com.dormelor.sdk.library.JsWebViewLoader;
import com.dormelor.sdk.library.ReportHelper;
import com.dormelor.sdk.library.SdkListener;
import com.dormelor.sdk.library.WebViewLoader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.MalformedURLException;
import java.net.URL;

public class ItemFlow extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    private Activity mContext;
    private FrameLayout flowParent;
    private LinearLayout close;
    private WebView jsWebView;
    private WebView webView;
    private int width = 0;
    private BaseAdController flowReportModule;
    private SdkListener sdkListener;
    private FrameLayout containerLayout;
    private boolean isExpose = false;
    private boolean isShowing = false;
    private boolean loaded = false;
    private ImageView flowImage;
    private ImageView fnLogo;
    private AdConfig videoParam;

    private int type = 0;
    private Bitmap adBitmap;
    private Bitmap logoBitmap;

    /**
     * Reports exposure at most once: isExpose latches to true after the first report. Both the
     * visibility callback and the image-loaded callback call this, so the later of the two events
     * sends the report.
     */
    private void flowOnExpose() {
        if (!isExpose) {

            // 如果未加载完成不曝光
            if (!loaded) return;

            // 上报曝光
            AdBean bean = new AdBean();
            bean.setAppId(flowReportModule.appId);
            bean.setAdId(flowReportModule.adId);
            bean.setThAppId(this.videoParam.thAppId);
            bean.setThAdsId(this.videoParam.thAdsId);
            bean.setRequestId(this.videoParam.requestId);
            bean.setOrderId(this.videoParam.orderId);
            bean.setReportsUrl(this.videoParam.reportsJcUrl);
            // Exposure goes out two ways: the report with type 1 and message code 4 on the
            // controller's handler; the click path uses 4 and 6 in the same way.
            ReportHelper.sendReport(1, new ReportData(bean));
            flowReportModule.postToHandler(flowReportModule.activity, flowReportModule.messageHandler, 4, bean);

            isExpose = true;
            Log.e(videoParam.requestId,"正常曝光");
            // The show time is stamped only on the first exposure, so later visibility changes
            // leave it unchanged.
            videoParam.setShowTime(System.currentTimeMillis() + "");
            if (this.videoParam != null) {
                ReportHelper.requestUrlsType1(this.videoParam);
            }
        }
    }

    /**
     * Sizes the container from the width field: 0 means full screen width in pixels, any other
     * value is read as dp.
     */
    private void setParentParams() {
        // 获取父容器的LayoutParams
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();

        if (width == 0) {
            // 设置宽度为屏幕宽度
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Stores the pixel width back into the width field, so the field holds pixels from
            // here on.
            width = dm.widthPixels;
            layoutParams.width = width;
        } else {

            // 获取屏幕的密度
            float density = mContext.getResources().getDisplayMetrics().density;

            // 将宽度的dp值转换为像素值
            int width_px = (int) (width * density + 0.5f);

            // 设置父容器的LayoutParams
            layoutParams.width = width_px;
        }


        // 设置高度为宽度的3/4(type为1时)或9/16
        layoutParams.height = type == 1 ? (layoutParams.width * 3 / 4) : (layoutParams.width * 9 / 16);

        // 设置父容器的LayoutParams


        containerLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // When the click filter flags the call as a duplicate, the handler leaves early, but it
        // still closes the instrumentation bracket so that enter and exit stay paired.
        if (ClickFilter.isDuplicateCall()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        if (id == R.id.close) {
            // Closing tears down both web views before reporting. The view itself is handed to the
            // controller as adView together with message code 8, so the handler side can act on
            // this instance.
            if (webView != null) {
                webView.destroy();
            }
            if (jsWebView != null) {
                jsWebView.destroy();
            }
            // 上报关闭
            AdBean bean = new AdBean();
            bean.setAppId(flowReportModule.appId);
            bean.setAdId(flowReportModule.adId);
            bean.setThAppId(this.videoParam.thAppId);
            bean.setThAdsId(this.videoParam.thAdsId);
            bean.setRequestId(this.videoParam.requestId);
            bean.setOrderId(this.videoParam.orderId);
            flowReportModule.adView = this;
            flowReportModule.postToHandler(flowReportModule.activity, flowReportModule.messageHandler, 8, bean);
        } else if (id == R.id.flowParent) {
            // The click time is stamped before the report is built, so the URL requests made
            // further down already carry it.
            videoParam.setClickTime(System.currentTimeMillis() + "");

            // 上报点击
            AdBean bean = new AdBean();
            bean.setAppId(flowReportModule.appId);
            bean.setAdId(flowReportModule.adId);
            bean.setThAppId(this.videoParam.thAppId);
            bean.setThAdsId(this.videoParam.thAdsId);
            bean.setRequestId(this.videoParam.requestId);
            bean.setOrderId(this.videoParam.orderId);
            bean.setReportsUrl(this.videoParam.reportsJcUrl);
            ReportHelper.sendReport(4, new ReportData(bean));
            flowReportModule.postToHandler(flowReportModule.activity, flowReportModule.messageHandler, 6, bean);

            // The loader is built from the in-layout webView, the config and the listener. Its
            // instance is not kept, so all of its work happens through construction.
            new WebViewLoader<>(webView, mContext, videoParam, sdkListener);

            if (this.videoParam != null) {
                ReportHelper.requestUrlsType2(this.videoParam);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void showFlowImage() {
        try {
            if (videoParam != null && !TextUtils.isEmpty(videoParam.imageUrl)) {
                // The callback may arrive off the UI thread, so each view update is moved onto the
                // activity's UI thread. A failed fetch does nothing, which leaves loaded false, so
                // exposure is never reported for this view.
                ReportHelper.fetchAsync(new URL(this.videoParam.imageUrl), 0, 0, new ImageLoadCallback() {


                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After onDestroy has cleared flowImage, a late-arriving image is
                                // dropped here before any load report is sent.
                                if (flowImage == null) return;
                                adBitmap = bitmap;
                                flowImage.setImageBitmap(bitmap);


                                // 上报广告加载
                                AdBean bean = new AdBean();
                                bean.setAppId(flowReportModule.appId);
                                bean.setAdId(flowReportModule.adId);
                                bean.setThAppId(videoParam.thAppId);
                                bean.setThAdsId(videoParam.thAdsId);
                                bean.setRequestId(videoParam.requestId);
                                bean.setOrderId(videoParam.orderId);
                                // Message code 7 marks the ad as loaded; it is posted only after
                                // the bitmap has been set on the view.
                                flowReportModule.postToHandler(flowReportModule.activity, flowReportModule.messageHandler, 7, bean);

                                // The JS web view is looked up and loaded only when jsLoad is 2
                                // and jsSource is non-empty.
                                if (videoParam.jsLoad == 2 && videoParam.jsSource != null && !TextUtils.isEmpty(videoParam.jsSource) ) {
                                    // 加载JS WebView
                                    jsWebView = findViewById(R.id.jsWebView);
                                    new JsWebViewLoader<>(jsWebView, mContext, videoParam, sdkListener);
                                }

                                // A closeStatus of 2 hides the close button with INVISIBLE, so it
                                // still keeps its space in the layout.
                                close.setVisibility(videoParam.closeStatus == 2 ? View.INVISIBLE : View.VISIBLE);
                                // The view counts as loaded only at this point. If the window is
                                // already visible, exposure is triggered now rather than waiting
                                // for the next visibility change.
                                loaded = true;
                                if (isShowing) {
                                    flowOnExpose();
                                }

                            }
                        });

                    }

                    @Override
                    public void onImageFailed(String errorMsg) {

                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    public void showSplashLogo() {
        try {
            if (videoParam != null && !TextUtils.isEmpty(videoParam.iconUrl)) {
                // Works like the ad image fetch, but only sets the logo and sends no reports. A
                // failed fetch leaves the logo empty.
                ReportHelper.fetchAsync(new URL(this.videoParam.iconUrl), 0, 0, new ImageLoadCallback() {


                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logoBitmap = bitmap;
                                fnLogo.setImageBitmap(bitmap);

                            }
                        });

                    }

                    @Override
                    public void onImageFailed(String errorMsg) {

                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public ItemFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width is in dp, or 0 for full screen width. A type of 1 selects a 4:3 height, and any
     * other value a 16:9 height. Both values are used only when setActivity calls setParentParams.
     */
    public ItemFlow(Context context, int width, int type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fn_view_flow, this);
        fnLogo = findViewById(R.id.fnLogo);
        containerLayout = findViewById(R.id.containerLayout);
        flowImage = findViewById(R.id.flowImage);
        flowParent = findViewById(R.id.flowParent);
        close = findViewById(R.id.close);

        webView = findViewById(R.id.webView);

        flowParent.setOnClickListener(this);
        close.setOnClickListener(this);
        this.width = width;
        this.type = type;


    }

    /**
     * Reports the view as covered when no part of it is on screen, or when the visible rect is
     * smaller than the measured size in either dimension. For example, measured 1080x607 with
     * 1080x300 visible returns true.
     */
    public boolean isCover() {
        Rect rect = new Rect();
        boolean isGlobalVisible = getGlobalVisibleRect(rect);
        if (!isGlobalVisible
                || rect.width() < this.getMeasuredWidth()
                || rect.height() < this.getMeasuredHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Destroys both web views and clears the image and bitmap references, so any image callback
     * that arrives after this returns early.
     */
    public void onDestroy() {

        if (webView != null) {
            webView.destroy();
        }
        if (jsWebView != null) {
            jsWebView.destroy();
        }
        if (flowImage != null) {
            flowImage = null;
        }

        if (adBitmap != null) {
            adBitmap = null;
        }
        if (logoBitmap  != null) {
            logoBitmap  = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            videoParam.setClickTimeEnd(System.currentTimeMillis()+"").setUpX(event.getX()+"").setUpY(event.getY()+"");
        }else if (event.getAction() == MotionEvent.ACTION_DOWN){
            videoParam.setClickTimeStart(System.currentTimeMillis()+"").setDownX(event.getX()+"").setDownY(event.getY()+"");
        }

        return false;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // A visible window marks the view as showing and tries exposure. That call is a no-op
        // until the image has loaded, and again after the first report.
        if (visibility == VISIBLE) {
            isShowing = true;
            flowOnExpose();
        } else if (visibility == INVISIBLE || visibility == GONE) {

            isShowing = false;
        }
    }

    public void setActivity(Activity context) {
        mContext = context;
        setParentParams();
    }

    public void setFlowReportModule(BaseAdController flowReportModule) {
        this.flowReportModule = flowReportModule;
    }

    public void setSdkListener(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * Starts both image fetches, then stamps the ready time and records the container's current
     * pixel size. That size is the one set by setActivity, so an earlier setActivity call is
     * needed for real values.
     */
    public void setVideoParam(AdConfig adConfig) {
        this.videoParam = adConfig;
        showFlowImage();
        showSplashLogo();
        videoParam.setReadyTime(System.currentTimeMillis()+"");
        videoParam.setWidth(containerLayout.getLayoutParams().width+"");
        videoParam.setHeight(containerLayout.getLayoutParams().height+"");

    }
}
