/*
 * Runs a splash ad: request() records the caller's size, timing and skip settings, builds a
 * SplashContainer that holds an inner RelativeLayout for the ad view and a skip button, arms a
 * request timeout and posts a SpreadRequestRunnable to the main looper. Results arrive through
 * innerListener, which wraps the caller's AdViewSpreadListener, or through loadListener, which
 * wraps its SpreadLoadListener so the caller can show the ad later. Once the container is
 * attached, a one-second Timer drives a main-thread Handler that counts down on the skip button
 * and then closes the ad. isResultReturn stops the timeout once any result arrives, and destroyed
 * mutes callbacks after destroy().
 */
package com.yd.base.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.yd.base.interfaces.AdViewSpreadInnerListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.SpreadLoadListener;
import com.yd.base.widget.SplashContainer;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告
 */
public class AdViewSpreadManager extends AdViewManager {
    /**
     * Caller's container. loadSplashAd attaches parentADViewGroup to it, and nothing is shown
     * while it is null.
     */
    private ViewGroup containerGroup;
    /**
     * Set by bindAdListener. It becomes null after a timeout or after SpreadAdViewListener
     * forwards a failure, and from then on ad callbacks are dropped.
     */
    AdViewSpreadInnerListener innerListener;
    /**
     * Stays null unless the caller passed a SpreadLoadListener. When set, a received ad is handed
     * to it instead of being shown at once.
     */
    SpreadLoadListener loadListener = null;
    /**
     * Application context taken in request(). It builds the badge and ad-free views and launches
     * the H5 page.
     */
    Context appContext;
    /**
     * When non-empty, addOverlayViews adds the ad-free text, whose click opens this URL.
     */
    String h5Url;
    Ration pendingRation;
    boolean destroyed = false;
    /**
     * Width is always the device width. Height is the caller's value, or the container's measured
     * height once it has been laid out.
     */
    private int acceptedWidth, acceptedHeight;
    private Timer tickTimer;
    /**
     * Main-looper handler that receives the Timer's ticks, so the skip text is changed on the UI
     * thread.
     */
    private Handler tickHandler;
    /**
     * parentADViewGroup is the full-size SplashContainer. viewGroup is the RelativeLayout inside
     * it that holds the ad view.
     */
    public ViewGroup parentADViewGroup,viewGroup;
    /**
     * Seconds shown on the skip button, lowered by one on each tick. A value of zero or less
     * becomes 5.
     */
    public int countdownSeconds;
    /**
     * The ad closes on the first tick where the count is below this value.
     */
    private int stopSeconds = 0;
    private boolean skipEnabled = true;

    /**
     * Optional RelativeLayout rules and a left, top, right, bottom margin set in dp for the skip
     * button.
     */
    private int[] alignRules,margins;
    /**
     * Ration of the displayed ad. It decides the click-area stand mode and the tip text.
     */
    private Ration displayRation;
    /**
     * Stays null when skipping is disabled. updateSkipText then does nothing.
     */
    public View skipView;
    private CountDownTimer countDownTimer;

    /**
     * Grey top-left "广告" label that SpreadAdViewListener adds inside a received ad view.
     */
    private View createAdLabel(Context context) {
        TextView label = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);//顶部对齐
        label.setLayoutParams(layoutParams);
        label.setTextSize(10);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.parseColor("#70000000"));
        label.setVisibility(View.VISIBLE);
        label.setTextColor(Color.parseColor("#ffffff"));
        label.setText("广告");
        // One dp is converted first and then multiplied, giving about 7dp of side padding and 3dp
        // of top and bottom padding.
        int padding = DeviceUtil.dip2px(1) * 3;
        label.setPadding(DeviceUtil.dip2px(1) * 7, padding, DeviceUtil.dip2px(1) * 7, padding);
        return label;
    }

    // Lets the listener classes of this package build the ad label.
    static View buildAdLabel(AdViewSpreadManager manager, Context context) {
        return manager.createAdLabel(context);
    }

    @Override
    public void destroy() {
        // Set first, so callbacks that arrive during teardown are already ignored.
        destroyed=true;
        super.destroy();
        // Stops the countdown and removes a request runnable that is still queued.
        clearMainCallbacks();
        viewGroup=null;
       loadListener=null;
       parentADViewGroup=null;

        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    /**
     * Returns a new array each call, with width first and height second.
     */
    public int[] getAcceptedSize() {
        return new int[]{acceptedWidth, acceptedHeight};
    }

    public SpreadLoadListener getSpreadLoadListener() {
        return loadListener;
    }

    /**
     * Shows the container without a display callback. The countdown starts only when skipping is
     * enabled.
     */
    public void  loadSplashAd(){
        if (containerGroup==null){
            return;
        }
        if (parentADViewGroup == null) {
            return;
        }
        // Android throws if the container already has a parent, so each load may attach it only
        // once.
        containerGroup.addView(parentADViewGroup);
        startCountdown();
    }
    public void loadSplashAd(Ration ration) {
        if (containerGroup==null){
            return;
        }
        if (parentADViewGroup == null) {
            return;
        }
        containerGroup.addView(parentADViewGroup);
        // Display is reported before the countdown starts, which adds the overlays and saves the
        // ration first.
        if (innerListener != null) {
            innerListener.onAdDisplay(ration);
        }
        startCountdown();
    }

    /**
     * Stores the settings, arms the timeout and queues the request. Failure without a context is
     * reported at once.
     */
    public void request(WeakReference<Context> contextRef, String appID, ViewGroup containerGroup, int layoutWidth, int layoutHeight, int maxRequestTime, final int duration, int stopSecond, boolean skip, AdViewSpreadListener adViewAdInterface, SpreadLoadListener listener,
                        int[] alignRules,int[] margins) {
        this.contextRef = contextRef;

        if (this.contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                appContext = context.getApplicationContext();
            }
        }

        // The failure is reported here, and the request stops without a context.
        if (appContext == null) {
            adViewAdInterface.onAdFailed(new YdError("context is null"));
            return;
        }

        // bindAdListener registers innerListener under this key, so the key must be set before
        // that call.
        this.key = appID;

        this.skipEnabled = skip;
        this.containerGroup=containerGroup;
        acceptedWidth = DeviceUtil.getMobileWidth();
        acceptedHeight = layoutHeight;
        countdownSeconds = duration;
        stopSeconds = stopSecond;
        this.alignRules=alignRules;
        this.margins=margins;


        // Clears the ticks and the queued runnable left by an earlier request before a new one is
        // posted.
        clearMainCallbacks();
        if (containerGroup!=null){
            // When no height is given, the container's height is read after its next layout pass.
            // Until then it stays zero or negative.
            if (acceptedHeight<=0){
                containerGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        acceptedHeight=containerGroup.getHeight();
                    }
                });
            }
        }
        // Zero or a negative value means 5 seconds, so the timeout becomes 5000 ms.
        if (maxRequestTime <= 0) {
            maxRequestTime = 5;
        }

        if (countdownSeconds <= 0) {
            countdownSeconds = 5;
        }
        // scheduleTimeout reads maxTimeoutMs, so it has to be assigned first.
        maxTimeoutMs = maxRequestTime * 1000;
        scheduleTimeout(maxRequestTime);

        bindAdListener(adViewAdInterface);
        bindLoadListener(listener);
        // Runs after skipEnabled, alignRules, margins and the defaulted countdownSeconds are set,
        // because createSkipButton reads them, for example to show "5s" at first.
        setupContainers(appContext);

        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new SpreadRequestRunnable(this, appID, contextRef);
        mainHandler.post(mainScreenRunnable);
    }

    private void bindAdListener(final AdViewSpreadListener listener) {
        innerListener = new AdViewSpreadInnerListener() {
            @Override
            public void onAdDisplay(Ration ration) {
                // Marks a result, so the pending timeout no longer reports a failure.
                isResultReturn = true;
                if (listener != null && !destroyed) {
                    if (ration != null) {
                        displayRation = ration;
                    }
                    // Badge, tip and ad-free views are added before the caller hears of the
                    // display.
                    addOverlayViews();
                    listener.onAdDisplay();
                }
            }

            @Override
            public void onAdClick(String type) {
                LogcatUtil.d("YdSDK-Spread", "adViewAdInterface onAdClick");
                if (listener != null) {
                    if (!destroyed)
                        listener.onAdClick(type);
                }
            }

            @Override
            public void onAdFailed(YdError errorCode) {
                // A failure also counts as a result, so the timeout stays silent.
                isResultReturn = true;
                if (listener != null) {
                    if (!destroyed) {
                        listener.onAdFailed(errorCode);
                        // Stops any countdown and drops a request runnable that has not run yet.
                        clearMainCallbacks();
                    }
                }
            }

            @Override
            public void onAdClose() {
                // Reaches the caller only while it exists and the manager is not destroyed.
                // Otherwise it only logs.
                if (listener != null && !destroyed) {
                    LogcatUtil.d("YdSDK-Spread", "adViewAdInterface onAdClose");
                    listener.onAdClose();
                    return;
                }
                LogcatUtil.d("YdSDK-Spread", "adViewAdInterface is null");
            }

        };
        setAdListener(key, "_spread", innerListener);
    }

    /**
     * Without a caller listener, loadListener keeps its current value, which starts as null.
     */
    private void bindLoadListener(final SpreadLoadListener listener) {
        if (listener != null) {
            loadListener = new SpreadLoadListener() {
                @Override
                public void onADLoaded(final SpreadAd spreadAd) {
                    LogcatUtil.d("YdSDK-Spread", "onADLoaded");
                    // Forwards only the first result, and only if no display, failure or timeout
                    // came before it. It also sets isResultReturn.
                    if (listener != null && !isResultReturn && !destroyed) {
                        isResultReturn = true;
                        listener.onADLoaded(new SpreadAd() {
                            @Override
                            public void show(ViewGroup container) {
                                if (spreadAd != null) {
                                    spreadAd.show(container);
                                    startCountdown();
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * Adds overlays above the ad in order: badge, tip, ad-free text. Views added later draw on
     * top.
     */
    private void addOverlayViews() {
        if (destroyed) {
            return;
        }
        if (parentADViewGroup == null) {
            return;
        }
        parentADViewGroup.addView(createBadgeView());
       // The cast holds because setupContainers always creates parentADViewGroup as a
       // SplashContainer. Stand mode needs both the click-area switch and non-empty tip text.
       if (displayRation!=null ){
           ((SplashContainer)parentADViewGroup).setStand(displayRation!=null && displayRation.isClickAreaSwitch&& !TextUtils.isEmpty(displayRation.showTipText));
           ((SplashContainer)parentADViewGroup).setStandInfo(displayRation.showTipText);
       }

        // Null when there is no tip text or the caller's context is gone.
        View tipView = createTipView();
       if (tipView!=null)
        parentADViewGroup.addView(tipView);

        if (!TextUtils.isEmpty(h5Url))
            parentADViewGroup.addView(createAdFreeView());
    }

    /**
     * The delay comes from maxTimeoutMs. The seconds value is used only in the log line.
     */
    private void scheduleTimeout(final int seconds) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires only if no load, display or failure came first.
                if (!isResultReturn) {
                    if (innerListener != null) {
                        innerListener.onAdFailed(new YdError(7423, "拉取视频广告时间超时"));
                        // Clearing the listener makes SpreadAdViewListener ignore any ad that
                        // arrives late.
                        innerListener = null;
                    }
                    LogcatUtil.d("YdSDK-Spread", "已经超时：" + seconds + "s");
                    if (biddingRequestManager != null)
                        biddingRequestManager.requestTimeout();
                }
            }
        }, maxTimeoutMs);
    }

    /**
     * Builds the view tree once for each request: SplashContainer, then the inner RelativeLayout,
     * then the skip button, so the button draws above the ad.
     */
    private void setupContainers(Context context) {
        parentADViewGroup = new SplashContainer(context);
        parentADViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewGroup = new RelativeLayout(context);
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        parentADViewGroup.addView(viewGroup);

        createSkipButton(context);
    }

    /**
     * Faint 20dp "AD" mark in the bottom-right corner.
     */
    private View createBadgeView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(20), DeviceUtil.dip2px(20));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView badgeText = new TextView(appContext);
        badgeText.setLayoutParams(lp);
        badgeText.setTextSize(10);
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setText("AD");
        badgeText.setTextColor(Color.parseColor("#33ffffff"));
        badgeText.setBackgroundColor(Color.parseColor("#114e4e4e"));
        return badgeText;
    }

    /**
     * Does nothing when skipping is disabled, leaving skipView null.
     */
    private void createSkipButton(Context context) {
        if(!skipEnabled)
        {
            return;
        }
        TextView btn = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(70), DeviceUtil.dip2px(24));
        // Caller rules replace the default top-right placement completely, and are not added to
        // it.
        if (alignRules!=null && alignRules.length>0){
            for (int rule:alignRules) {
                lp.addRule(rule);
            }
        }else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右对齐
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);//顶部对齐
        }
        // Caller margins are used only when all four are given, each in dp. Otherwise the defaults
        // are 25dp from the top and 15dp from the right.
        if (margins!=null && margins.length==4){
            lp.setMargins(DeviceUtil.dip2px(margins[0]),DeviceUtil.dip2px(margins[1]),DeviceUtil.dip2px(margins[2]),DeviceUtil.dip2px(margins[3]));
        }else {
            lp.setMargins(0,(int)(2.5*DeviceUtil.dip2px(10)),(int)(1.5*DeviceUtil.dip2px(10)),0);//顶部与右边的距离
        }

        btn.setLayoutParams(lp);
        btn.setTextSize(12);
        btn.setGravity(Gravity.CENTER);
        // Eight radii, an x and a y for each corner, all 15dp, give a pill shape on the 24dp-high
        // button.
        float r = DeviceUtil.dip2px(15);
        float[] out = new float[8];
        float[] inner = new float[8];
        for (int i = 0; i < 8; i++) {
            out[i] = 0 + r;
            inner[i] = r;
        }

        RectF inset = new RectF(0, 0, 0, 0);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(new RoundRectShape(out, inset, inner));
        mShapeDrawable.getPaint().setColor(Color.parseColor("#80000000"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackground(mShapeDrawable);
        } else {
            btn.setBackgroundDrawable(mShapeDrawable);
        }
        btn.setVisibility(View.VISIBLE);
        btn.setTextColor(Color.parseColor("#ffffff"));
        // A skip cancels the countdown first, so a later tick cannot report a second close.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancelTickTimer();
                if (innerListener != null) {
                    innerListener.onAdClose();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        skipView = btn;
        // Shows the starting count before any tick arrives.
        updateSkipText(countdownSeconds);
        parentADViewGroup.addView(skipView);

    }

    /**
     * Bottom-left "免广告" text. Its click opens h5Url in YdH5Activity and passes the key as "mid".
     */
    private View createAdFreeView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView h5ADText = new TextView(appContext);
        h5ADText.setLayoutParams(lp);
        h5ADText.setPadding(DeviceUtil.dip2px(6), DeviceUtil.dip2px(4), DeviceUtil.dip2px(6), DeviceUtil.dip2px(4));
        h5ADText.setTextSize(12);
        h5ADText.setGravity(Gravity.CENTER);
        h5ADText.setText("免广告");
        h5ADText.setTextColor(Color.parseColor("#66ffffff"));
        h5ADText.setBackgroundColor(Color.parseColor("#4d000000"));
        h5ADText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Every path calls the instrumentation exit, including the early return.
                if (!TextUtils.isEmpty(h5Url)) {
                    if (appContext == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", key);
                    YdH5Activity.launch(appContext, h5Url, YdH5Activity.FLAG_SPREAD, bundle);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return h5ADText;
    }


    /**
     * Bottom-centred pill with the ration's tip text. It uses the caller's context, not
     * appContext.
     */
    private View createTipView(){
        TextView textView=null;
        if (displayRation!=null &&  !TextUtils.isEmpty(displayRation.showTipText)){
            Context context=null;
            if (contextRef!=null){
                context= contextRef.get();
            }
            if (context==null){
                return null;
            }
            textView=new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0,0,0,3*DeviceUtil.dip2px(10));
            int padding = DeviceUtil.dip2px(28);
            int paddingTB = DeviceUtil.dip2px(18);
            textView.setPadding(padding, paddingTB, padding, paddingTB);
            textView.setTextSize(18);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            float r = DeviceUtil.dip2px(35);
            float[] out = new float[8];
            float[] inner = new float[8];
            for (int i = 0; i < 8; i++) {
                out[i] = 0 + r;
                inner[i] = r;
            }

            RectF inset = new RectF(0, 0, 0, 0);
            ShapeDrawable mShapeDrawable = new ShapeDrawable(new RoundRectShape(out, inset, inner));
            mShapeDrawable.getPaint().setColor(Color.parseColor("#80000000"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(mShapeDrawable);
            } else {
                textView.setBackgroundDrawable(mShapeDrawable);
            }
            textView.setText(displayRation.showTipText);
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
        return textView;

    }

    /**
     * Text is "<n>s | 跳过" when the system language is zh-CN, and "<n>s | Skip" otherwise.
     */
    private void updateSkipText(int seconds) {
        if (destroyed)
            return;
        if(!skipEnabled)
        {
            return;
        }
        if (skipView == null)
            return;
        if (!(skipView instanceof TextView))
            return;
        String content = seconds + "s";
        if ("zh-CN".equals(DeviceUtil.getSysLanguage())) {
            content += " | 跳过";
        } else {
            content += " | Skip";
        }
        Spannable spannableText = new SpannableString(content);

        // For "5s | Skip" the index is 2, so only "5s" turns red.
        int firsIndex = content.indexOf(" |");// 开始索引 结束索引 修改的字体范围

        spannableText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                firsIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ((TextView) skipView).setText(spannableText);
    }

    /**
     * Skipped when skipping is disabled, so such an ad is never closed by a countdown.
     */
    private void startCountdown() {
        if(!skipEnabled)
        {
            return;
        }

        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // With countdownSeconds 5 and stopSeconds 0, ticks at 0 through 5 seconds show 5,
                // 4, 3, 2, 1 and 0.
                if (countdownSeconds >= stopSeconds) {
                    updateSkipText(countdownSeconds);
                }
                // At the seventh tick the count is -1, which is below 0, so the ad closes and the
                // ticks stop.
                if ((countdownSeconds--) < stopSeconds) {
                    if (innerListener != null) {
                        innerListener.onAdClose();
                    }
                    cancelTickTimer();
                }
            }
        };
        // Fires at once and then every second on a background thread, which only posts message 0
        // to the main handler.
        tickTimer = new Timer();
        tickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tickHandler != null) {
                    tickHandler.sendEmptyMessage(0);
                }

            }
        }, 0, 1000);

    }

    /**
     * Removes the ticks and the queued request runnable, and forgets both the handler and the
     * runnable.
     */
    private void clearMainCallbacks() {
        cancelTickTimer();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }


    /**
     * Cancels the timer and removes ticks already queued. Clearing tickHandler also makes a
     * TimerTask that is still running skip sending.
     */
    public void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickHandler != null) {
            tickHandler.removeMessages(0);
            tickHandler = null;
        }
    }
}
