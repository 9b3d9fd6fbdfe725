/*
 * Adapts an ad SDK, reached partly by reflection, to the ChannelAdapter framework. init posts a
 * reflective getInstance and initialize call to the UI thread and passes initListener, whose
 * two-argument callback sets the shared volatile initialized flag. rewardAd, interstitialAd and
 * fLowAd each block in waitForInit until that flag is set or about two seconds pass. They then
 * either report error 102 or post the creation and loading of a wrapper ad object to the UI
 * thread. init must therefore run before any ad method, or those calls time out and report the
 * init error.
 */
package com.fn.sdk.sdk.model.f23;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.MbInterstitialVideoAd;
import com.fn.sdk.library.MbNativeAdLoader;
import com.fn.sdk.library.MbRewardVideoAd;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.AdLoadCallback;
import com.mbridge.msdk.MBridgeSDKManager;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.MbridgeSdkInfo;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class F23 extends ChannelAdapter<F23> {
    /**
     * Written by init's failure paths and by initListener, and read by the polling loop in
     * waitForInit; volatile so a write from another thread becomes visible to that loop.
     */
    public volatile boolean initialized = false;

    @Override
    public F23 init(final AdLoadStrategy log, final Activity activity, final String sceneId, final AdBean reqBean) {
        if (TextUtils.isEmpty(reqBean.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            // The empty-app-id branch reports 106 with the final flag true, while the
            // reflective-failure branches below pass false.
            log.reportError(reqBean.getChannelNumber(), sceneId,reqBean.getThirdAppId(), reqBean.getThirdAdsId(), 106, ErrorFormatter.formatError(reqBean.getChannelName(),reqBean.getChannelNumber(), 106, "appId empty error"), true);
            initialized = false;
        } else {
            // Because the work runs inside this Runnable, exceptions from the reflective calls are
            // caught here and never reach init's caller.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The class name is built at runtime from
                        // MbridgeSdkInfo.getMbridgePackage(); if that class is absent, the
                        // ClassNotFoundException branch handles it.
                        String sdk = String.format("%s.%s", MbridgeSdkInfo.getMbridgePackage(), "MBridgeSDKManager");
                        // getInstance is static, so invoke takes a null receiver; the returned
                        // object becomes the receiver of initialize.
                        Object manager = F23.this.getStaticMethod(sdk, "getInstance").invoke(null);
                        // The argument order must match the reflected signature: application,
                        // reqBean.getSecretKey(), reqBean.getThirdAppId(), false, a null map, and the listener.
                        F23.this.getStaticMethod(sdk, "initialize", Application.class, String.class, String.class, boolean.class, Map.class, MBridgeSDKManager.d.class).invoke(manager, activity.getApplication(), reqBean.getSecretKey(), reqBean.getThirdAppId(), false, null,initListener);
                        // Reached as soon as initialize returns without throwing, which can be
                        // before initListener fires.
                        reqBean.setChannelVersion(MbridgeSdkInfo.getVersionName());
                    } catch (ClassNotFoundException e) {
                        log.reportError(reqBean.getChannelNumber(), sceneId,reqBean.getThirdAppId(), reqBean.getThirdAdsId(), 106, ErrorFormatter.formatError(reqBean.getChannelName(),reqBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
                        initialized = false;
                    } catch (NoSuchMethodException e) {
                        log.reportError(reqBean.getChannelNumber(), sceneId,reqBean.getThirdAppId(), reqBean.getThirdAdsId(), 106, ErrorFormatter.formatError(reqBean.getChannelName(),reqBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
                        initialized = false;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        log.reportError(reqBean.getChannelNumber(), sceneId,reqBean.getThirdAppId(), reqBean.getThirdAdsId(), 106, ErrorFormatter.formatError(reqBean.getChannelName(),reqBean.getChannelNumber(), 106, "uno error " + e.getMessage()
                        ), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "uno error " + e.getMessage()));
                        initialized = false;
                    }
                }
            });
        }
        return this;
    }

    /**
     * The two-argument a sets initialized, which ends any waitForInit poll; the one-argument a
     * only logs 102 and leaves the flag as it was.
     */
    public MBridgeSDKManager.d initListener = new MBridgeSDKManager.d() {
        @Override
        public void a(String s, String s1) {
            initialized = true;
        }

        @Override
        public void a(String s) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "min sdk init error [%s]"));
        }

    };

    /**
     * The four getters delegate to MbridgeSdkInfo; getSdkName's result also serves as the tag for
     * every LogUtil call in this class.
     */
    @Override
    public String getChannel() {
        return MbridgeSdkInfo.getChannelVersionCode();
    }

    @Override
    public String getPackageName() {
        return MbridgeSdkInfo.getChannelPackage();
    }

    @Override
    public String getSdkName() {
        return MbridgeSdkInfo.getSdkVersionCode();
    }

    @Override
    public String getVersion() {
        return MbridgeSdkInfo.getVersionName();
    }

    /**
     * Blocks the calling thread in waitForInit for up to about two seconds. If the flag is still
     * false, it reports 102 with the final flag false and builds no ad.
     */
    public void rewardAd(final AdLoadStrategy log, final Activity activity, final ViewGroup container, final String sceneId, final AdBean reqBean, final AdLoadCallback adLoadCallback) {
        waitForInit();
        if (!initialized) {
            log.reportError(reqBean.getChannelNumber(), sceneId, reqBean.getThirdAppId(), reqBean.getThirdAdsId(), 102, ErrorFormatter.formatError(reqBean.getChannelName(), reqBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error [%s]"));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null callback must implement RewardAdCallback, or the cast throws on
                    // the UI thread.
                    RewardAdCallback nativeExpressAdListener = adLoadCallback == null ? null : (RewardAdCallback) adLoadCallback;
                    MbRewardVideoAd rewardVideoAd = new MbRewardVideoAd(activity, getSdkName(), getChannel(), getPackageName(), sceneId, reqBean, nativeExpressAdListener);
                    // The reporter is set before createHandler().load() runs, so it is in place
                    // when loading starts.
                    rewardVideoAd.setReporter(log);
                    rewardVideoAd.createHandler().load();
                }
            });
        }
    }

    /**
     * Follows the same sequence as rewardAd, but builds an interstitial wrapper and expects an
     * InterstitialAdCallback.
     */
    public void interstitialAd(final AdLoadStrategy log, final Activity activity, final ViewGroup container, final String sceneId, final AdBean reqBean, final AdLoadCallback adLoadCallback) {
        waitForInit();
        if (!initialized) {
            log.reportError(reqBean.getChannelNumber(), sceneId, reqBean.getThirdAppId(), reqBean.getThirdAdsId(), 102, ErrorFormatter.formatError(reqBean.getChannelName(), reqBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null callback must implement InterstitialAdCallback, or the cast throws on the UI
                    // thread.
                    InterstitialAdCallback nativeExpressAdListener = adLoadCallback == null ? null : (InterstitialAdCallback) adLoadCallback;
                    MbInterstitialVideoAd interstitialVideoAd = new MbInterstitialVideoAd(activity, getSdkName(), getChannel(), getPackageName(), sceneId, reqBean, nativeExpressAdListener);
                    interstitialVideoAd.setReporter(log);
                    interstitialVideoAd.createHandler().load();
                }
            });
        }
    }

    /**
     * Differs from the other two ad methods: the init failure is reported with the final flag
     * true, and the log text includes getChannel().
     */
    public void fLowAd(final AdLoadStrategy log, final Activity activity, final ViewGroup container, final String sceneId, final AdBean reqBean, final AdLoadCallback adLoadCallback) {
        waitForInit();
        if (!initialized) {
            log.reportError(reqBean.getChannelNumber(), sceneId, reqBean.getThirdAppId(), reqBean.getThirdAdsId(), 102, ErrorFormatter.formatError(reqBean.getChannelName(), reqBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null callback must implement FlowAdListener. Flow ads also take
                    // log.getConfig().getParamCount(), which the other ad types do not.
                    FlowAdListener flowAdListener = adLoadCallback == null ? null : (FlowAdListener) adLoadCallback;
                    MbNativeAdLoader mbSplashAd = new MbNativeAdLoader(activity, getSdkName(), getChannel(), getPackageName(), sceneId, reqBean, log.getConfig().getParamCount(), flowAdListener);
                    mbSplashAd.setReporter(log);
                    // This loader is started with initNativeHandler().loadAd() instead of
                    // createHandler().load().
                    mbSplashAd.initNativeHandler().loadAd();
                }
            });
        }
    }

    /**
     * Synchronized on the adapter, so concurrent ad calls wait one after another. It returns at
     * once if initialized is set, and otherwise sleeps in 10 ms steps until the flag is set or the
     * time limit passes. Example: if the listener fires 350 ms in, the loop exits after about 35
     * sleeps; if it never fires, the loop exits on the first check past 2000 ms, about 2010 ms.
     */
    public final synchronized void waitForInit() {
        long start = System.currentTimeMillis();

        if (!initialized) {
            long curr = System.currentTimeMillis();
            while (!initialized) {
                // The test is strictly greater than, so at exactly 2000 ms the loop sleeps once
                // more.
                if (curr - start > 1000 * 2) { // 2秒超时
                    break;
                }
                try {
                    Thread.sleep(10);
                    curr = System.currentTimeMillis();
                } catch (InterruptedException interruptedException) {
                    // The interruption is printed and the loop continues; curr is not refreshed on
                    // that pass, so the next timeout check uses the earlier time.
                    interruptedException.printStackTrace();
                }
            }
        }
    }
}
