/*
 * Brings up one ad channel by reflection and serves reward video requests for it. init looks up
 * the channel SDK's singleton by class name, initialises it with the bean's appId, and stores the
 * outcome in the volatile initialized flag. rewardAd reads that flag: it builds a YdRewardVideoAd
 * loader only after a successful init, and otherwise reports code 102. Identity, package and
 * version strings all come from YdChannelMeta. Init failures are logged with code 106, and the
 * ones raised by reflection are also sent to the reporter.
 */
package com.fn.sdk.sdk.model.f5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.YdChannelMeta;
import com.fn.sdk.library.YdRewardVideoAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F5 extends ChannelAdapter<F5> {
    /**
     * Written by init and read by rewardAd; volatile, so a load running on another thread sees the
     * latest init outcome. A later failed init sets it back to false.
     */
    public volatile boolean initialized = false;

    @Override
    public F5 init(AdLoadStrategy reporter, Activity activity, String logId, AdBean adBean) {
        // Returning before the try keeps adBean non-null in the catch blocks below, which all read
        // from it; this case is logged but never sent to the reporter.
        if (adBean == null || TextUtils.isEmpty(adBean.getAppId())) {
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
            return this;
        }
        try {
            // the channel SDK is a singleton that is looked up and initialised reflectively
            String classStr = String.format("%s.%s", getPackageName(), YdChannelMeta.getAdapterClassName());
            // getInstance is invoked with a null target, so it runs as a static method; the object
            // it returns is the receiver for the init call two lines down.
            Method method = getStaticMethod(classStr, "getInstance");
            Object object = method.invoke(null);
            Method initMethod = getStaticMethod(classStr, "init", Context.class, String.class, boolean.class);
            initMethod.invoke(object, activity, adBean.getAppId(), false);
            // The recorded channel version comes from YdChannelMeta, not from the SDK. It is set
            // only after init returned without throwing.
            adBean.setChannelVersion(YdChannelMeta.getChannelVersion());
            initialized = true;
        } catch (ClassNotFoundException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "Channel interface error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "unknown error " + e.getMessage()));
            initialized = false;
        }
        return this;
    }

    @Override
    public String getChannel() {
        return YdChannelMeta.getChannelCodeA();
    }

    @Override
    public String getPackageName() {
        return YdChannelMeta.getChannelPackage();
    }

    @Override
    public String getSdkName() {
        return YdChannelMeta.getChannelCodeB();
    }

    @Override
    public String getVersion() {
        return YdChannelMeta.getChannelVersion();
    }

    /**
     * The callback must implement RewardAdCallback, or the cast throws ClassCastException. A
     * null callback passes a null listener to the loader.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        RewardAdCallback listener = null;
        if (callback != null) {
            listener = (RewardAdCallback) callback;
        }
        // When initialized is false, no loader is created and the listener is not handed to
        // anything; the request only produces a 102 "sdk init error" report and log entry.
        if (initialized) {
            YdRewardVideoAd rewardVideoLoader = new YdRewardVideoAd(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, listener);
            rewardVideoLoader.setReporter(reporter);
            rewardVideoLoader.createVideo().loadVideo();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }
}
