/*
 * Loads an AnyThink splash ad through reflection and shows it in a given container. initSdk()
 * looks up ATSDK.init and the ATSplashAd constructor by name, calls init with the activity and the
 * AdBean's app id and secret key, and builds splashAd with splashListener attached. loadAd() then
 * checks the third-party ad id and asks splashAd to load. The SDK answers through splashListener:
 * onAdLoaded shows the ad when the inherited reporter allows it, clicks and dismissals go to the
 * callback, and a load failure is reported with outer code 107. The calls must come in the order
 * constructor, initSdk(), then loadAd().
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 开屏广告
 */

public class AnythinkSplashLoader extends ChannelAdBase<AnythinkSplashLoader> {

    /**
     * Used as the log tag in every LogUtil call made by this loader and its listener.
     */
    public String tag = "";
    /**
     * Passed with the AdBean ids to every reporter call, including canShow.
     */
    public String slotId = "";

    public AdBean adBean;
    public SplashAdCallback callback;
    /**
     * Stays null until initSdk() succeeds. Both initSdk() and loadAd() branch on whether it is
     * null.
     */
    public ATSplashAd splashAd;
    public Activity activity;
    public ViewGroup container;

    /**
     * Only stores references; no SDK work starts until initSdk(). adBean must be non-null, because
     * both later methods dereference it without a check.
     */
    public AnythinkSplashLoader(Activity activity, String tag, String type, String channelId, ViewGroup container,
                     String slotId, AdBean adBean, SplashAdCallback callback) {

        this.tag = tag;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * initSdk() must have run first. An empty third-party ad id is reported as 107, with 106
     * inside the formatted text. A missing SDK object is reported as 105.
     */
    public AnythinkSplashLoader loadAd() {

        // TextUtils.isEmpty is also true for null, so a missing ad id takes this branch too.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {

            reporter.reportError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "adId empty error"
                    ),
                    true
            );

            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
            // Returning here means no load is started, even if initSdk() built splashAd.
            return this;
        }

        if (splashAd != null) {
            if (callback != null) {
                // The callback is told about the request before the SDK load starts.
                callback.onAdLoad(adBean);
            }
            // The load result comes back later through splashListener, not through this method's
            // return value.
            splashAd.loadAd();
        } else {

            reporter.reportError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            105, "ad api object null"
                    ),
                    false
            );

            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
        }

        // Returning this allows chaining, for example new
        // AnythinkSplashLoader(...).initSdk().loadAd().
        return this;
    }

    /**
     * Runs only while splashAd is null, so repeat calls do nothing after success. Every reflection
     * failure is reported as 106 and leaves splashAd null, which makes loadAd() report 105.
     */
    public AnythinkSplashLoader initSdk() {

        if (splashAd == null) {

            // 注意混淆
            try {
                // The class name is assembled from two pieces instead of written as one literal.
                // The 注意混淆 note marks that these names are matched by string.
                Method serviceCommandClass = findMethod(
                        String.format("%s.%s", "com.anythink.core", "api.ATSDK"),
                        "init",
                        Context.class, String.class, String.class
                );

                // ATSDK.init is static, hence the null receiver. The third-party app id and secret
                // key come from the AdBean.
                serviceCommandClass.invoke(null, activity, adBean.getThirdAppId(), adBean.getSecretKey());

                // The lookup needs the exact parameter types Context, String and
                // ATSplashAdListener.
                Constructor<?> serviceCommandClassRewardAd = findConstructor(
                        String.format("%s.%s", "com.anythink.splashad", "api.ATSplashAd"),
                        Context.class, String.class, ATSplashAdListener.class
                );

                // The listener passed here is the field below. Since field initializers run before
                // the constructor body, it is already set.
                splashAd = (ATSplashAd) serviceCommandClassRewardAd.newInstance(
                        activity, adBean.getThirdAdsId(), splashListener
                );

            } catch (NoSuchMethodException e) {
                reporter.reportError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()
                        ),
                        false
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()
                        ),
                        false
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // An InvocationTargetException wraps whatever ATSDK.init or the ATSplashAd
                // constructor threw. Its own getMessage() is usually null, so the text can end in
                // "null".
                reporter.reportError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()
                        ),
                        false
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }

        return this;
    }

    /**
     * Returns this typed as AnythinkSplashLoader, which fills the generic parameter of
     * ChannelAdBase.
     */
    @Override
    public AnythinkSplashLoader self() {
        return this;
    }

    /**
     * Created once for each loader. Its methods read tag, adBean, callback, splashAd, activity and
     * container when each event arrives, so those fields must still hold their values then.
     */
    public final ATSplashAdListener splashListener = new ATSplashAdListener() {
        @Override
        public void onAdLoaded(boolean b) {

            LogUtil.logErrorTaggedDebug(tag, "onSplashAdSuccessLoad");

            // The splash is only shown when the reporter reports this channel and slot as ready.
            if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {

                // splashAd is assigned before loadAd() can start a load, so this check normally
                // passes.
                if (splashAd != null) {
                    splashAd.show(activity, container);
                }
            }

            if (callback != null) {
                callback.onAdFailed(adBean);
            }
        }

        @Override
        public void onAdShow(ATAdInfo atAdInfo) {
            LogUtil.logErrorTaggedDebug(tag, "onSplashAdSuccessPresent");
        }

        @Override
        public void onAdClick(ATAdInfo atAdInfo) {
            LogUtil.logErrorTaggedDebug(tag, "onSplashAdClicked");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
            LogUtil.logErrorTaggedDebug(tag, "onSplashClosed");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void onNoAdError(AdError adError) {

            // The outer code is 107. The SDK's own code, parsed from a string, goes into the
            // formatted message.
            reporter.reportError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            Integer.parseInt(adError.getCode()), adError.getDesc()
                    ),
                    true
            );

            // getCode() must be a decimal integer string, or parseInt throws before the report is
            // sent. For example, code "4001" with desc "x" logs "onSplashAdFailToLoad: on ad
            // error, 4001, x".
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", Integer.parseInt(adError.getCode()), adError.getDesc())));
        }

        @Override
        public void onAdLoadTimeout() {

        }
    };
}
