/*
 * Sets up one reward-ad channel: `init` checks the app id and then, on the UI thread, calls a
 * static `initNovel(Context, String)` found by reflection. That call flips the shared volatile
 * `initialized` flag. `rewardAd` first blocks in `waitUntilInitialized` until the flag is set or
 * about two seconds pass. If the flag is still false it reports an init error; otherwise it builds
 * a `YmRewardAdapter` on the UI thread and loads it. `init` must therefore have been called before
 * `rewardAd`, though it need not have finished.
 */
package com.fn.sdk.sdk.model.f27;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.YmSdkInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.YmRewardAdapter;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F27 extends ChannelAdapter<F27> {

    /**
     * Volatile because the UI-thread runnable in `init` writes it, while `waitUntilInitialized`
     * polls it from whatever thread calls `rewardAd`.
     */
    public volatile boolean initialized = false;

    @Override
    public String getChannel() {
        // The getters map onto YmSdkInfo values under different names: channel is the max
        // version, SDK name is the min version. Keep them as they are, because they are passed to
        // the loader and used as log tags.
        return YmSdkInfo.getMaxVersion();
    }

    @Override
    public String getPackageName() {
        return YmSdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return YmSdkInfo.getMinVersion();
    }

    @Override
    public String getVersion() {
        return YmSdkInfo.getAdapterVersion();
    }

    /**
     * The calling thread can be blocked here for up to about two seconds. After that, the ad is
     * either rejected with code 102 or handed to the loader on the UI thread.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        //等待初始化完成再执行广告请求
        waitUntilInitialized();
        // `waitUntilInitialized` returns without a result on timeout, so the flag must be read
        // again here to tell success from timeout.
        if (!initialized) {
            reporter.reportError(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // Building and loading happen on the UI thread, the same thread `init` uses for the
            // channel init call.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RewardAdCallback listener = null;
                    // When a callback is given, it must be a RewardAdCallback, or this cast
                    // throws. A null callback gives the loader a null listener.
                    if (callback != null) listener = (RewardAdCallback) callback;
                    YmRewardAdapter loader = new YmRewardAdapter(activity, getSdkName(), getChannel(), getPackageName(), posId, mAdBean, listener);
                    loader.setReporter(reporter);
                    // `createScene` must run before `loadAd`; the chained call keeps that order.
                    loader.createScene().loadAd();
                }
            });

        }
    }
    /**
     * Polls the flag every 10 ms and stops when it is true or when more than 2000 ms have passed.
     * For example, if init completes 350 ms after the call, it returns after roughly 35 sleeps.
     * Because the method is synchronized, a second caller waits for the first to finish. Its own
     * two-second window then starts only once it holds the lock.
     */
    public final synchronized void waitUntilInitialized() {
        if (!initialized) {
            long loadStartTime = System.currentTimeMillis();
            long loadTime = System.currentTimeMillis();
            // 等待初始化完成
            while (!initialized && loadTime - loadStartTime <= 2 * 1000) {
                try {
                    Thread.sleep(10);
                    loadTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // After an interrupt the stack trace is printed and polling goes on.
                    // `loadTime` is not refreshed on that pass.
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Returns `this` at once. `Activity.runOnUiThread` posts the runnable when called off the UI
     * thread, so the flag may still be false on return; `rewardAd` covers that case by waiting.
     */
    @Override
    public F27 init(AdLoadStrategy reporter, Activity activity, String posId, AdBean adBean) {
        if (TextUtils.isEmpty(adBean.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            reporter.reportError(adBean.getChannelNumber(), posId
                    , adBean.getThirdAppId()
                    , adBean.getThirdAdsId()
                    , 106
                    , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "appId empty error"), true);
            initialized = false;
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The init class name is built as "<package>.<config name>" from
                        // YmSdkInfo, so both values must be set for the class to be found.
                        String configClassName = String.format("%s.%s", YmSdkInfo.getPackageName(), YmSdkInfo.getConfigName());
                        // The static method must take exactly `(Context, String)`, or
                        // `NoSuchMethodException` is thrown and reported below.
                        Method method = getStaticMethod(configClassName, "initNovel", Context.class, String.class);
                        // The receiver is null because the method is static. The activity is
                        // passed as the `Context`.
                        method.invoke(null, activity, adBean.getThirdAppId());
                        adBean.setChannelVersion(YmSdkInfo.getAdapterVersion());
                        // Set last, so a waiting caller sees true only after the channel version
                        // has been stored.
                        initialized = true;
                    } catch (ClassNotFoundException e) {
                        reporter.reportError(adBean.getChannelNumber(), posId
                                , adBean.getThirdAppId()
                                , adBean.getThirdAdsId()
                                , 106
                                , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
                        initialized = false;
                    } catch (NoSuchMethodException e) {
                        reporter.reportError(adBean.getChannelNumber(), posId
                                , adBean.getThirdAppId()
                                , adBean.getThirdAdsId()
                                , 106
                                , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
                        initialized = false;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Covers an inaccessible method, and any exception thrown inside
                        // `initNovel` itself, which arrives wrapped in
                        // `InvocationTargetException`.
                        reporter.reportError(adBean.getChannelNumber(), posId
                                , adBean.getThirdAppId()
                                , adBean.getThirdAdsId()
                                , 106
                                , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "uno error " + e.getMessage()), false);
                        LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "uno error " + e.getMessage()));
                        initialized = false;
                    }
                }
            });

        }
        return this;
    }
}
