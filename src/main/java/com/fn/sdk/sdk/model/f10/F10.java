/*
 * Adapts an ad channel whose SDK is reached partly through reflection. init calls a static init
 * method, with class and method names taken from AnythinkSdkInfo, passing the activity, the third
 * app id and the secret. It then reads the SDK's version name into the AdBean and sets the
 * volatile initialized flag. splashAd and rewardAd check that flag. When it is false, they report
 * error 102 and log it. Otherwise they build a loader with the channel identifiers and callback,
 * attach the reporter, and start loading. Every failure inside init reports code 106 and leaves
 * initialized false.
 */
package com.fn.sdk.sdk.model.f10;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.AnythinkSdkInfo;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.AnythinkRewardVideoLoader;
import com.fn.sdk.library.AnythinkSplashLoader;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F10 extends ChannelAdapter<F10> {

    @Override
    public String getChannel() {
        return AnythinkSdkInfo.getSdkBuild();
    }

    @Override
    public String getPackageName() {
        return AnythinkSdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return AnythinkSdkInfo.getSdkCode();
    }

    @Override
    public String getVersion() {
        return AnythinkSdkInfo.getSdkVersion();
    }

    /**
     * 初始化sdk是否成功的标记
     */
    public volatile boolean initialized = false;

    @Override
    public F10 init(AdLoadStrategy reporter, Activity activity, String appKey, AdBean adBean) {
        // A null bean or an empty third app id skips the SDK call entirely.
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAppId())) {
            try {
                Method method = getStaticMethod(String.format("%s.%s", getPackageName(),
                        AnythinkSdkInfo.getApiClassName()),
                        AnythinkSdkInfo.getInitMethodName(), Context.class, String.class, String.class);
                method.invoke(null, activity, adBean.getThirdAppId(), adBean.getSecretKey());
                Method getSDKVersionName = getStaticMethod(String.format("%s.%s", getPackageName(),
                        AnythinkSdkInfo.getApiClassName()), "getSDKVersionName");
                // If the SDK returns null or "", the version falls back to
                // AnythinkSdkInfo.getSdkVersion(). Otherwise the SDK's own string is stored in the
                // bean.
                String sdkVersion = (String) getSDKVersionName.invoke(null);
                adBean.setChannelVersion(TextUtils.isEmpty(sdkVersion) ? AnythinkSdkInfo.getSdkVersion() : sdkVersion);
                initialized = true;
            } catch (ClassNotFoundException e) {
                // The three catch branches differ only in their message prefix. Each passes false
                // as the last argument to reportError, whereas the ad-request paths below pass
                // true.
                reporter.reportError(adBean.getChannelNumber(), appKey, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
                initialized = false;
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), appKey, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
                initialized = false;
            } catch (IllegalAccessException | InvocationTargetException | InstantiationError e) {
                // InvocationTargetException, meaning an exception thrown inside the SDK's own
                // init, is grouped here with access failures under the "unknown error" message.
                reporter.reportError(adBean.getChannelNumber(), appKey, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "unknown error " + e.getMessage()));
                initialized = false;
            }
        } else {
            // With no usable bean, nothing goes through the reporter. The event is only logged,
            // with the message naming getChannel().
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
        }
        return this;
    }

    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, final String adKey, final AdBean adBean, AdLoadCallback adCallback) {
        // A non-null callback of another type throws ClassCastException at this line. A null
        // callback stays null and is passed on to the loader.
        SplashAdCallback splashCallback = adCallback != null ? (SplashAdCallback) adCallback : null;
        if (!initialized) {
            // adBean is dereferenced without a null check, so callers must pass a bean. When not
            // initialized, no loader is built and the callback is never invoked from here.
            reporter.reportError(adBean.getChannelNumber(), adKey, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102, ErrorFormatter.formatError(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            AnythinkSplashLoader splashLoader = new AnythinkSplashLoader(activity, getSdkName(), getChannel(), getPackageName(), container, adKey, adBean, splashCallback);
            // The reporter is attached before initSdk and loadAd run.
            splashLoader.setReporter(reporter);
            splashLoader.initSdk().loadAd();
        }
    }

    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, final String adKey, final AdBean adBean, AdLoadCallback adCallback) {
        RewardAdCallback rewardCallback = adCallback != null ? (RewardAdCallback) adCallback : null;
        if (!initialized) {
            reporter.reportError(adBean.getChannelNumber(), adKey, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102, ErrorFormatter.formatError(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // Unlike the splash loader, the reward loader is built without the container, and it
            // is started with initChannel instead of initSdk.
            AnythinkRewardVideoLoader rewardLoader = new AnythinkRewardVideoLoader(activity, getSdkName(), getChannel(), getPackageName(), adKey, adBean, rewardCallback);
            rewardLoader.setReporter(reporter);
            rewardLoader.initChannel().loadAd();
        }
    }

}
