/*
 * Connects the channel's ad SDK to the shared ChannelAdapter flow. init checks the third-party app
 * id, then runs a task on the UI thread that finds the SDK's static init method by reflection and
 * passes it a listener; that listener's success and failure callbacks set the initialized flag.
 * The interstitial, reward and splash methods each poll that flag, then build the matching adapter
 * from the channel's name, build code and package name, attach the reporter and start loading. The
 * flag is written from SDK callbacks and read by ad calls on the caller's thread, so it is
 * volatile and goes through synchronized accessors. init has to be called before any ad method.
 */
package com.fn.sdk.sdk.model.dxys;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.DxysDialogAdapter;
import com.fn.sdk.library.DxysSdkInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.DxysRewardVideoAdapter;
import com.fn.sdk.library.DxysSplashAdapter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pro.dxys.ad.AdSdk;

/**
 * @Description 通道 dxys 适配器
 */
public class DxysChannel extends ChannelAdapter<DxysChannel> {

    /**
     * Readiness flag for the ad methods; it starts false, the init listener sets it, and the empty
     * app id path and the reflective failure paths clear it.
     */
    public volatile boolean initialized = false;

    /**
     * Clock used by the wait loops in the ad methods; each loop compares two readings of it
     * against a 2000 ms budget.
     */
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }
    /**
     * 初始化
     *
     * @return 适配器对象
     */
    @Override
    public DxysChannel init(AdLoadStrategy reporter, Activity activity, String slot_id, AdBean config) {
        // A null or empty app id stops init here: the error is logged and reported with code 106
        // and true as the last argument, and no SDK call is made, so later ad calls wait out their
        // 2 second limit and report not initialized.
        if (TextUtils.isEmpty(config.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                            "appId empty error"), true);
            this.initialized = false;
        } else {
            // runOnUiThread runs the task at once when init is already on the UI thread and
            // otherwise queues it, so init can return before the SDK is initialized; the result
            // arrives later through the listener, and the ad methods poll for it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The class name is the package from DxysSdkInfo.getDomainName() joined
                        // with AdSdk; when no such class is on the classpath, Class.forName throws
                        // ClassNotFoundException, which the first catch below handles.
                        String className = String.format("%s.%s", getPackageName(), "AdSdk");
                        if(Class.forName(className)==null){
                            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                                            "No channel package at present  no class pro.dxys.ad.AdSdk"), false);
                            LogUtil.logErrorEventTagged(getSdkName(),
                                    new ResultInfo(106, "No channel package at present no class pro.dxys.ad.AdSdk"));
                            setInitialized(false);
                            return;
                        }
                        // Looks up the static init(Application, String, OnAdSdkInitListener) on
                        // that class; it is then invoked with a null receiver, which reflection
                        // accepts only for static methods.
                        Method init = getStaticMethod(className, "init", Application.class, String.class, AdSdk.OnAdSdkInitListener.class);
                        // 初始化结果通过回调异步更新状态
                        init.invoke(null, activity.getApplication(), config.getThirdAppId(), new AdSdk.OnAdSdkInitListener() {
                            // Failure callback from the SDK: it clears the flag, so ad methods
                            // keep polling until their deadline and then report not initialized.
                            public void onFailed() {
                                setInitialized(false);
                                Log.e("xxxx","onFailed: ");
                            }

                            // Success callback: it sets the flag through the synchronized setter,
                            // which lets any ad method that is polling go on to load.
                            public void onSuccess() {
                                setInitialized(true);
                                Log.e("xxxx","onSuccess: ");
                            }
                        });
                        // The channel version is recorded once init has been invoked, whether or
                        // not the SDK's success callback has fired yet.
                        config.setChannelVersion(DxysSdkInfo.getVersionName());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                                ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                                        "No channel package at present " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(),
                                new ResultInfo(106, "No channel package at present " + e.getMessage()));
                        setInitialized(false);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                                ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                                        "Channel interface error " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(),
                                new ResultInfo(106, "Channel interface error " + e.getMessage()));
                        setInitialized(false);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                                ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                                        "uno error " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(),
                                new ResultInfo(106, "uno error " + e.getMessage()));
                        setInitialized(false);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Writes go through this synchronized setter so listener callbacks and ad methods on different
     * threads see one consistent value; it is final, so subclasses cannot replace it with an
     * unlocked version.
     */
    public final synchronized void setInitialized(boolean ini){
        this.initialized = ini;
    }

    /**
     * Reader that each ad method polls every 10 ms while waiting for init.
     */
    public final synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Timeout path shared by the three ad methods: it logs and reports code 106 with true as the
     * last argument, the same value the empty app id path passes.
     */
    private void reportNotInitialized(AdLoadStrategy reporter, String slot_id, AdBean config) {
        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " sdk not initialized"));
        reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                        "sdk not initialized"), true);
    }

    /**
     * 平台名
     */
    @Override
    public String getSdkName() {
        return DxysSdkInfo.getChannelCode();
    }

    /**
     * 通道标识
     */
    @Override
    public String getChannel() {
        return DxysSdkInfo.getChannelBuild();
    }

    /**
     * 版本号
     */
    @Override
    public String getVersion() {
        return DxysSdkInfo.getVersionName();
    }

    /**
     * sdk 包名
     */
    @Override
    public String getPackageName() {
        // Besides naming the SDK package, this value is the prefix init uses to locate the AdSdk
        // class by reflection, so it must match the SDK's real package.
        return DxysSdkInfo.getDomainName();
    }

    /**
     * 普通插屏
     *
     * @param adListener 自定义广告回调监听
     */
    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        // 等待 SDK 初始化完成，最多约 2 秒
        long startTime = getTimeMillis();
        // Polls every 10 ms; after more than 2000 ms without success it reports an init error and
        // returns. On the UI thread this blocks the thread for that time.
        while (true) {
            boolean qqInit = isInitialized();
            if (qqInit)
                break;
            // Example: with startTime 1000 the loop keeps polling at a reading of 3000 (difference
            // 2000, not greater) and gives up at 3001, after roughly 200 sleeps of 10 ms.
            if (getTimeMillis() - startTime > 2000) {
                reportNotInitialized(reporter, slot_id, config);
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        InterstitialAdCallback callback = null;
        // A null listener gives the adapter a null callback; a non-null listener of another
        // callback type throws ClassCastException here.
        if (null != adListener)
            callback = (InterstitialAdCallback) adListener;
        DxysDialogAdapter interstitialAdapter = new DxysDialogAdapter(
                activity, getSdkName(), getChannel(), getPackageName(), slot_id, config, callback);
        // The reporter is attached before the load chain starts, so the adapter has it by the time
        // load runs.
        interstitialAdapter.setReporter(reporter);
        interstitialAdapter.createDialog().load();
        setInitialized(true);
    }

    /**
     * 激励视频
     *
     * @param adListener 自定义广告回调监听
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        // 等待 SDK 初始化完成，最多约 2 秒
        long startTime = getTimeMillis();
        // Same wait as interstitialAd: poll every 10 ms, report an init error and give up after 2000 ms.
        while (true) {
            boolean qqInit = isInitialized();
            if (qqInit)
                break;
            // Same deadline as interstitialAd: a difference above 2000 ms goes to
            // reportNotInitialized and the reward load is skipped.
            if (getTimeMillis() - startTime > 2000) {
                reportNotInitialized(reporter, slot_id, config);
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        RewardAdCallback callback = null;
        // A non-null listener must be a RewardAdCallback or this cast throws.
        if (null != adListener)
            callback = (RewardAdCallback) adListener;
        DxysRewardVideoAdapter adapter = new DxysRewardVideoAdapter(
                activity, getSdkName(), getChannel(), getPackageName(), slot_id, config, callback);
        adapter.setReporter(reporter);
        // initSdk runs before loadAd on the adapter built for this slot and config.
        adapter.initSdk().loadAd();
        setInitialized(true);
    }


    /**
     * 开屏
     *
     * @param adListener 自定义广告回调监听
     */
    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        // 等待 SDK 初始化完成，最多约 2 秒
        long startTime = getTimeMillis();
        // Same wait as the other ad methods; an init error is reported and the splash skipped if
        // init has not succeeded within about 2 seconds.
        while (true) {
            boolean qqInit = isInitialized();
            if (qqInit)
                break;
            // Same 2000 ms deadline; on timeout the splash is not created at all.
            if (getTimeMillis() - startTime > 2000) {
                reportNotInitialized(reporter, slot_id, config);
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        SplashAdCallback callback = null;
        if (null != adListener)
            callback = (SplashAdCallback) adListener;
        // The container is passed to the splash adapter as received; this method does not check it
        // for null.
        DxysSplashAdapter adapter = new DxysSplashAdapter(
                activity, getSdkName(), getChannel(), getPackageName(), container, slot_id, config, callback);
        adapter.setReporter(reporter);
        adapter.createSplashAd().loadAd();
        setInitialized(true);

    }
}
