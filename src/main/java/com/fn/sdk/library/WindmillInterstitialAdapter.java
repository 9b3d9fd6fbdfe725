/*
 * Loads and shows interstitial ads through an SDK whose request and ad objects are built by
 * reflection. createAdInstance must run first to build interstitialAd from adBean's third-party
 * ads id; load then attaches listener and starts the load. On a successful load, the listener
 * checks reporter.canShow, signals callback and shows the ad at once. Load errors are reported as
 * 107 and reflection failures as 106. Closing the ad immediately starts another load with the same
 * object.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WindmillInterstitialAdapter extends ChannelAdBase<WindmillInterstitialAdapter> {
    public String tag = "";
    public String channelName = "";
    public AdBean adBean;
    public InterstitialAdCallback callback;

    public Activity activity;
    public WMInterstitialAd interstitialAd;

    /**
     * Only stores references; no SDK object exists until createAdInstance runs.
     */
    public WindmillInterstitialAdapter(Activity activity, String tag, String appId, String adsId, String channelName, AdBean adBean, InterstitialAdCallback callback) {
        super();
        this.activity = activity;
        this.tag = tag;
        this.channelName = channelName;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * 加载广告数据
     */
    public WindmillInterstitialAdapter load() {
        // adBean must be non-null. An empty third-party ads id reports 107 with a final flag of
        // true and sends no request.
        if (!TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (interstitialAd != null) {
                // The listener is attached before loadAd so that the load result reaches it.
                // onAdReady fires before loading starts, so it does not mean an ad is available.
                interstitialAd.setInterstitialAdListener(this.listener);

                if (callback != null)
                    callback.onAdReady(adBean);

                interstitialAd.loadAd();
            } else {
                // A null interstitialAd means createAdInstance was not called or failed; this
                // reports 105 with a final flag of false.
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        } else {
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        }
        return this;
    }

    /**
     * 通过反射创建插屏广告对象
     */
    public WindmillInterstitialAdapter createAdInstance() {
        // Builds the objects once. While interstitialAd is non-null, later calls return at once
        // and keep the first request's ads id.
        if (interstitialAd == null) {
            try {
                Object request;
                Constructor<?> constructor;
                // Finds the request class's public (String, String, Map) constructor and passes
                // only the ads id, with null for the other two arguments.
                Constructor<?> requestClassConstructor = findConstructor(String.format("%s.%s", "com.velrilio.sdk.interstitial", "WMInterstitialAdRequest"), String.class, String.class, Map.class);
                request = requestClassConstructor.newInstance(adBean.getThirdAdsId(), null, null);

                // The ad constructor is looked up with Activity and the runtime class of the built
                // request as its parameter types.
                constructor = findConstructor(String.format("%s.%s", "com.velrilio.sdk.interstitial", "WMInterstitialAd"), Activity.class, request.getClass());
                interstitialAd = (WMInterstitialAd) constructor.newInstance(activity, request);
            } catch (NoSuchMethodException e) {
                // Every reflection failure reports 106 with a final flag of false and leaves
                // interstitialAd null, so a later load reports 105.
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("Channel interface error %s", e.getMessage())), false);
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("No channel package at present %s", e.getMessage())), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e1) {
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("unknown error %s", e1.getMessage())), false);
            }
        }
        return this;
    }

    @Override
    public WindmillInterstitialAdapter self() {
        return this;
    }

    /**
     * Shared by load and by each reload started in onInterstitialAdClosed. Its methods read
     * adBean, callback, activity and interstitialAd from the adapter's fields.
     */
    public final WMInterstitialAdListener listener = new WMInterstitialAdListener() {
        /**
         * 展示失败
         */
        @Override
        public void onInterstitialAdPlayError(WindMillError windMillError, String s) {
            // A play failure is only logged; callback and reporter are not told.
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdPlayError");
        }

        /**
         * 插屏广告开始展示
         */
        @Override
        public void onInterstitialAdPlayStart(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdPlayStart");
            if (callback != null)
                callback.onAdShown(adBean);
        }

        /**
         * 插屏广告展示结束
         */
        @Override
        public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            // Only logs; the close is signalled to callback from onInterstitialAdClosed.
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdPlayEnd");
        }

        /**
         * 插屏广告加载成功
         */
        @Override
        public void onInterstitialAdLoadSuccess(String s) {
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdLoadSuccess");

            // If canShow returns false, the handler returns before notifying callback or showing
            // the ad.
            boolean can = reporter.canShow(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId());
            if (can) {
                // onAdFailed is the loaded signal, as in the sibling interstitial adapters.
                if (callback != null)
                    callback.onAdFailed(adBean);
            } else {
                //准入或准出失败
                return;
            }

            // Shows the ad right away, only when it reports ready, passing null as the second
            // argument.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show(activity, null);
            }
        }

        /**
         * 插屏广告加载失败
         */
        @Override
        public void onInterstitialAdLoadError(WindMillError windMillError, String s) {
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdLoadError");
            // Reports 107 with the SDK error code and message inside the formatted text.
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), windMillError.getErrorCode(), windMillError.getMessage()), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", windMillError.getErrorCode(), windMillError.getMessage())));
        }

        /**
         * 插屏广告点击
         */
        @Override
        public void onInterstitialAdClicked(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdClicked");
            if (callback != null)
                callback.onAdClicked(adBean);
        }

        /**
         * 插屏广告关闭
         */
        @Override
        public void onInterstitialAdClosed(AdInfo adInfo) {
            // Closing starts a new load right away. When it succeeds, canShow finds this key still
            // marked requested from the first load, so the new ad is neither reported nor shown.
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdClosed");

            // onAdClosed is sent after the reload has already started.
            if (callback != null)
                callback.onAdClosed(adBean);
        }
    };
}
