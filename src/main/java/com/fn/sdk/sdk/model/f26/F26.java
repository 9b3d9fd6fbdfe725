/*
 * Adapts a channel built on FoxSDK. init checks the app id, then posts the real setup to the UI
 * thread. There, consent is granted on the channel's user data controller, a FoxConfig is built
 * from device info and ad parameters, and FoxSDK.init runs before the volatile initialized flag
 * turns true. Because that flag may change after init returns, splashAd, interstitialAd and
 * rewardAd first call waitForInit, then report error 102 or create a loader. interstitialAd and
 * rewardAd create and start their loaders on the UI thread, while splashAd starts its loader on
 * the calling thread.
 */
package com.fn.sdk.sdk.model.f26;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.FoxSplashLoader;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.RewardVideoAdapter;
import com.fn.sdk.library.FoxSdkInfo;
import com.fn.sdk.library.TabScreenAdLoader;
import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.base.config.FoxConfig;
import com.bravavik.android.controller.FoxCustomController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F26 extends ChannelAdapter<F26> {

    /**
     * Init state
     */
    public volatile boolean initialized = false;

    @Override
    public String getChannel() {
        return FoxSdkInfo.getApiVersion();
    }

    @Override
    public String getPackageName() {
        return FoxSdkInfo.getChannelPackage();
    }

    @Override
    public String getSdkName() {
        return FoxSdkInfo.getProtocolVersion();
    }

    @Override
    public String getVersion() {
        return FoxSdkInfo.getSdkVersionName();
    }


    @Override
    public F26 init(AdLoadStrategy reporter, Activity mActivity, String unId, AdBean adParameter) {
        if (TextUtils.isEmpty(adParameter.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "appId empty error"), true);
            initialized = false;
            return this;
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds the controller's class name from the channel package, so the
                        // reflection lookups follow whatever package FoxSdkInfo reports.
                        String FoxUserDataController = String.format("%s.%s", FoxSdkInfo.getChannelPackage(), "controller.FoxUserDataController");
                        Method getInstance = getStaticMethod(FoxUserDataController, "getInstance");
                        Object userDataController = getInstance.invoke(null);
                        // setUserAgree is invoked on the instance that getInstance returned.
                        // Consent is set before the config is built, so the controller passed to
                        // FoxSDK.init already carries it.
                        Method setUserAgree = getStaticMethod(FoxUserDataController, "setUserAgree", boolean.class);
                        setUserAgree.invoke(userDataController, true);

                        // App version, package and version code come from FnConfig.deviceInfo; the
                        // app key comes from the third unit id rather than the ads id.
                        FoxConfig foxConfig = new FoxConfig.Builder()
                                .setVersion(FnConfig.deviceInfo.getAppVersion())
                                .setBundle(FnConfig.deviceInfo.getAppPackage())
                                .setName(FnConfig.deviceInfo.getAppVersionCode())
                                .setAppId(adParameter.getThirdAppId())
                                .setAppKey(adParameter.getThirdUnitId())
                                .setAppSecret(adParameter.getSecretKey())
                                .setUserDataController((FoxCustomController) userDataController)
                                .setDebug(false)
                                .build();
                        // Passes the Application obtained from the activity, not the activity
                        // itself.
                        FoxSDK.init(mActivity.getApplication(), foxConfig);
                        adParameter.setChannelVersion(FoxSdkInfo.getSdkVersionName());
                        // Set last, so a waiter sees true only after FoxSDK.init has returned and
                        // the channel version has been recorded.
                        initialized = true;
                    } catch (ClassNotFoundException e) {
                        // These failures happen on the UI thread after init has returned, so they
                        // reach the caller only through the reporter and the log.
                        reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                                ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
                        initialized = false;
                    } catch (NoSuchMethodException e) {
                        reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                                ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
                        initialized = false;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                                ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "uno error " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "uno error " + e.getMessage()));
                        initialized = false;
                    }
                }
            });
        }
        return this;
    }

    /**
     * Wait for SDK initialization, at most about two seconds
     */
    public final synchronized void waitForInit() {
        // Polls every 10 ms for up to about 2000 ms. If a caller runs on the UI thread while
        // init's task is still queued there, the task cannot run during the wait. The wait then
        // lasts the full two seconds, and the request is reported as error 102. The method is
        // synchronized, so concurrent callers are served one at a time.
        if (!initialized) {
            long time = System.currentTimeMillis();
            long flag = System.currentTimeMillis();
            while (!initialized && flag - time <= 2000) {
                try {
                    Thread.sleep(10);
                    flag = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // The interrupt is only printed; the loop keeps going until the flag turns
                    // true or time runs out.
                    e.printStackTrace();
                }
            }
        }
    }

    public void splashAd(AdLoadStrategy adReport, Activity mActivity, ViewGroup viewContent, String unId, AdBean adParameter, AdLoadCallback listener) {
        waitForInit();
        SplashAdCallback callback = null;
        if (listener != null) {
            // A non-null listener must be a SplashAdCallback, or this cast throws even when init
            // failed.
            callback = ((SplashAdCallback) listener);
        }
        // Unlike interstitialAd and rewardAd, a failed init is reported here with the last
        // argument true.
        if (!initialized) {
            adReport.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error" + " [%s]"));
        } else {
            // Built and started on the calling thread, with viewContent passed as the loader's
            // container.
            FoxSplashLoader splashAdLoader = new FoxSplashLoader(mActivity, getSdkName(), getChannel(), getPackageName(), viewContent, unId, adParameter, callback);
            splashAdLoader.setReporter(adReport);
            splashAdLoader.initHolder().loadAd();
        }
    }

    public void interstitialAd(AdLoadStrategy adReport, Activity mActivity, ViewGroup viewContent, String unId, AdBean adParameter, AdLoadCallback listener) {
        waitForInit();
        if (!initialized) {
            adReport.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
        } else {
            // The flag was checked on the calling thread, but the loader is created and started
            // later on the UI thread. A listener of the wrong type therefore throws there rather
            // than in the caller.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAdCallback callback = null;
                    if (listener != null) {
                        callback = ((InterstitialAdCallback) listener);
                    }
                    TabScreenAdLoader interstitialAdLoader = new TabScreenAdLoader(mActivity, getSdkName(), getChannel(), getPackageName(), unId, adParameter, callback);
                    interstitialAdLoader.setReporter(adReport);
                    interstitialAdLoader.init().load();
                }
            });
        }
    }

    public void rewardAd(AdLoadStrategy adReport, Activity mActivity, ViewGroup viewContent, String unId, AdBean adParameter, AdLoadCallback listener) {
        waitForInit();
        if (!initialized) {
            adReport.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error" + " [%s]"));
        } else {
            // Same hand-off as interstitialAd: the cast and the RewardVideoAdapter creation run on
            // the UI thread, after the flag check.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RewardAdCallback callback = null;
                    if (listener != null) {
                        callback = ((RewardAdCallback) listener);
                    }
                    RewardVideoAdapter rewardVideoAdapter = new RewardVideoAdapter(mActivity, getSdkName(), getChannel(), getPackageName(), unId, adParameter, callback);
                    rewardVideoAdapter.setReporter(adReport);
                    // initHolder returns the adapter itself, so loadAd runs on the instance that
                    // already has the reporter.
                    rewardVideoAdapter.initHolder()
                            .loadAd();
                }
            });
        }
    }
}
