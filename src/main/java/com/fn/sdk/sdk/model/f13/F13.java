/*
 * Adapts an interstitial ad channel whose init is reached through reflection. init calls a static
 * CloudCodeInitializer.init(Context, String, String) in the package that ChannelMeta names,
 * passing the secret key first and then the third app id. It records the channel version from
 * ChannelMeta and sets the volatile initialized flag. interstitialAd checks that flag. When it is
 * false, it reports error 102. Otherwise it builds an InterstitialAdWrapper, attaches the
 * reporter, and loads. Every failure in init reports code 106 and leaves initialized false.
 */
package com.fn.sdk.sdk.model.f13;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ChannelMeta;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.InterstitialAdWrapper;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F13 extends ChannelAdapter<F13> {

    @Override
    public String getChannel() {
        return ChannelMeta.getChannelCodeB();
    }

    @Override
    public String getPackageName() {
        return ChannelMeta.getChannelPackage();
    }

    @Override
    public String getSdkName() {
        return ChannelMeta.getChannelCodeA();
    }

    @Override
    public String getVersion() {
        return ChannelMeta.getChannelVersion();
    }

    /**
     * sdk初始化成功的标记
     */
    public volatile boolean initialized = false;

    @Override
    public F13 init(AdLoadStrategy reporter, Activity activity, String appKey, AdBean adBean) {
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAppId())) {
            try {
                // On each init call with a usable bean, the bean's full toString is logged at
                // error level under the tag "xxxx".
                Log.e("xxxx",adBean.toString());
                Method method = getStaticMethod(String.format("%s.%s", getPackageName(),
                        "CloudCodeInitializer"), "init",
                        Context.class, String.class, String.class);
                // The arguments go in the order activity, secret key, third app id.
                method.invoke(null, activity, adBean.getSecretKey(), adBean.getThirdAppId());
                // The version comes from ChannelMeta and is not queried from the SDK.
                adBean.setChannelVersion(ChannelMeta.getChannelVersion());
                initialized = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // This report passes false as the last argument, and the logging uses the
                // conditional tagged variant with true.
                reporter.reportError(adBean.getChannelNumber(), appKey, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTaggedIf(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()), true);
                initialized = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), appKey, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTaggedIf(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()), true);
                initialized = false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                // Here the SDK's own init threw. Unlike the neighbouring branches, this report
                // passes true as the last argument, and the logging uses the plain tagged method.
                reporter.reportError(adBean.getChannelNumber(), appKey, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), true);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "unknown error " + e.getMessage()));
                initialized = false;
            } catch (IllegalAccessException | InstantiationError e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), appKey, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), true);
                LogUtil.logErrorEventTaggedIf(getSdkName(), new ResultInfo(106, "unknown error " + e.getMessage()), true);
                initialized = false;
            }
        } else {
            // With no usable bean, the failure is only logged and nothing goes through the
            // reporter.
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
        }
        return this;
    }

    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, final String adKey, final AdBean adBean, AdLoadCallback adCallback) {
        // Unchecked cast; the callback must implement InterstitialAdCallback.
        InterstitialAdCallback interstitialCallback = adCallback != null ? (InterstitialAdCallback) adCallback : null;
        // adBean must be non-null here. When not initialized, no wrapper is built and the callback
        // is never invoked from this method.
        if (!initialized) {
            reporter.reportError(adBean.getChannelNumber(), adKey, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102, ErrorFormatter.formatError(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTaggedIf(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())), true);
        } else {
            InterstitialAdWrapper interstitialAdWrapper = new InterstitialAdWrapper(activity, getSdkName(), getChannel(), getPackageName(), adKey, adBean, interstitialCallback);
            // The reporter is attached before createLoader and loadInterstitial run.
            interstitialAdWrapper.setReporter(reporter);
            interstitialAdWrapper.createLoader().loadInterstitial();
        }
    }
}
