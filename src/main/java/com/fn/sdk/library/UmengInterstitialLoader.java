/*
 * Loads an Umeng union interstitial through reflection and relays its events to an
 * InterstitialAdCallback, always passing the same adBean. initSdk confirms that UMConfigure can be
 * reached and then registers adCallback on the UnionAdCallbackBridge singleton, which is how
 * click, failure and show events arrive. Without that call, adCallback is never registered. loadAd
 * then invokes the static UMUnionSdk.loadInterstitialAd with the activity and closeListener, so
 * close events come back on their own path. Failures are reported to reporter under code 105, 106
 * or 107 and written to the log under tag.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.strategy.databean.AdBean;
import com.umeng.union.api.UMUnionApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The type argument, together with self() returning this, lets calls inherited from ChannelAdBase
 * be chained while keeping this concrete type.
 */
public class UmengInterstitialLoader extends ChannelAdBase<UmengInterstitialLoader> {
    private String tag = "";
    private Activity activity;
    private String slotId = "";
    private AdBean adBean;
    private InterstitialAdCallback interstitialListener;

    /**
     * channelPack and appId are accepted but not stored. Every report takes its app id from
     * adBean.getThirdAppId() instead.
     */
    public UmengInterstitialLoader(Activity activity, String tag, String channelPack, String appId, String slotId,
                                AdBean adBean, InterstitialAdCallback interstitialListener) {
        this.activity = activity;
        this.tag = tag;
        this.slotId = slotId;
        this.adBean = adBean;
        this.interstitialListener = interstitialListener;
    }

    /**
     * No initialization guard: the static load method is looked up and invoked on every call, and
     * any exception is reported as 105.
     */
    public UmengInterstitialLoader loadAd() {
        // An empty ad id returns before onAdReady, so on this path the listener hears nothing at
        // all.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
            return this;
        }
        try {
            if (interstitialListener != null) {
                // onAdReady fires before the load is attempted, so it is delivered even when the
                // reflective call then fails.
                interstitialListener.onAdReady(adBean);
            }
            // The parameter types must match the SDK signature exactly. A missing class or method
            // thrown here falls into the catch below and is reported as 105, not 106.
            Method loadInterstitialAd = findMethod("com.umeng.union.UMUnionSdk", "loadInterstitialAd",
                    Activity.class, UMUnionApi.AdCloseListener.class);
            // Null target because loadInterstitialAd is static; the close listener receives the
            // dismissal.
            loadInterstitialAd.invoke(null, activity, closeListener);
        } catch (Exception e) {
            // Every exception lands here, including an error raised inside the SDK call, which
            // arrives wrapped in InvocationTargetException. onAdReady has already been delivered
            // by this point.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * The init status is only queried, its result unused; the call serves to confirm the SDK
     * classes exist before the click, failure and show callbacks are registered.
     */
    public UmengInterstitialLoader initSdk() {
        try {
            // getInitStatus is looked up with no parameter types, so it is invoked with no
            // arguments.
            Method getInitStatus = findMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus");
            getInitStatus.invoke(null);
            // The bridge is a singleton holding one callback, so the most recent loader to
            // initialize receives the events.
            UnionAdCallbackBridge.getInstance().setAdCallback(adCallback);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // A missing class or method means the channel package is absent. It is reported as
            // 106, and setAdCallback is skipped, so bridged events never reach this loader.
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An exception thrown inside getInitStatus arrives as InvocationTargetException and is
            // reported under the same code 106, with an "unknown error" message. setAdCallback is
            // again skipped.
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    @Override
    public UmengInterstitialLoader self() {
        return this;
    }

    /**
     * Close events come through the listener passed to loadInterstitialAd, not through the bridged
     * callback.
     */
    UMUnionApi.AdCloseListener closeListener = new UMUnionApi.AdCloseListener() {
        @Override
        public void onClosed(UMUnionApi.AdType adType) {
            LogUtil.logDebugTaggedSimple(tag, "onAdDismissed");
            if (interstitialListener != null) {
                interstitialListener.onAdClosed(adBean);
            }
        }
    };

    final AdCallback adCallback = new AdCallback() {
        @Override
        public void onClicked() {
            LogUtil.logDebugTaggedSimple(tag, "onAdClick");
            if (interstitialListener != null) {
                interstitialListener.onAdClicked(adBean);
            }
        }

        @Override
        public void onFailure(String msg) {
            // Failures go only to reporter and the log. interstitialListener receives no failure
            // callback.
            LogUtil.logDebugTaggedSimple(tag, "onAdFailed");
            // The report code is 107 while the formatted and logged code is 123; both values are
            // kept as they are.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            123, msg), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, msg)));
        }

        @Override
        public void onShow() {
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdLoadSuccess");
            // onAdShown reaches the listener only when the reporter permits showing; the SDK may
            // already have displayed the ad.
            if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (interstitialListener != null) {
                    interstitialListener.onAdShown(adBean);
                }
            }
        }
    };
}
