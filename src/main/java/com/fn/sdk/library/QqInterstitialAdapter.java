/*
 * Wraps a UnifiedInterstitialAD for one AdBean and shows it full screen. create builds it
 * reflectively with the activity, the bean's third-party ad id and the listener, and load calls
 * loadFullScreenAD. When the listener receives the ad and reporter.canShow agrees, it notifies the
 * FullScreenVideoAdCallback and shows the ad over the activity. A missing id or SDK object, a
 * no-fill or a render failure is reported to the reporter and the tagged log. Exposure, click and
 * close are forwarded to the callback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class QqInterstitialAdapter extends ChannelAdBase<QqInterstitialAdapter> {
    public Activity activity;
    public FullScreenVideoAdCallback callback;
    public String tag = "";
    public String source = "";
    public AdBean adBean;
    public UnifiedInterstitialAD interstitialAd;

    public QqInterstitialAdapter(Activity activity, String moduleId, String adId, String channelPackage,
                                 String source, AdBean adBeanNew, FullScreenVideoAdCallback callback) {
        tag = moduleId;
        this.activity = activity;
        this.source = source;
        adBean = adBeanNew;
        this.callback = callback;
    }

    /**
     * Handed to the UnifiedInterstitialAD constructor in create.
     */
    public final UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            LogUtil.logDebugTaggedSimple(tag, "onADReceive");
            // Both the loaded callback and the full-screen show happen only when reporter.canShow
            // approves.
            if (reporter.canShow(adBean.getChannelNumber(), source,
                    adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                //加载完成，展现广告
                if (callback != null) {
                    callback.onAdLoaded(adBean);
                }

                if (interstitialAd != null) {
                    // Shown over the activity given at construction; skipped if interstitialAd is
                    // null.
                    interstitialAd.showFullScreenAD(activity);
                }
            }
        }

        @Override
        public void onVideoCached() {
            LogUtil.logDebugTaggedSimple(tag, "onVideoCached");
        }

        // Passes the SDK's own error code and message through, reported under 105 with false as
        // the last argument, while render failure uses 107 and true.
        @Override
        public void onNoAD(AdError adError) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            adError.getErrorCode(), adError.getErrorMsg()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(adError.getErrorCode(),
                    adError.getErrorMsg()));
        }

        @Override
        public void onADOpened() {
            LogUtil.logDebugTaggedSimple(tag, "onADOpened");
        }

        @Override
        public void onADExposure() {
            LogUtil.logDebugTaggedSimple(tag, "onAdShow");
            if (callback != null) {
                callback.onAdShown(adBean);
            }
        }

        @Override
        public void onADClicked() {
            LogUtil.logDebugTaggedSimple(tag, "onADClicked");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onADLeftApplication() {
            LogUtil.logDebugTaggedSimple(tag, "onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            LogUtil.logDebugTaggedSimple(tag, "onADClosed");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void onRenderSuccess() {
            LogUtil.logDebugTaggedSimple(tag, "onRenderSuccess");
        }

        // Reports 107 with the fixed text "onRenderFail"; no callback method is called.
        @Override
        public void onRenderFail() {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, "onRenderFail"), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107,
                            String.format("onError: on ad error, %d, %s",
                                    107, "onRenderFail")));
        }
    };

    @Override
    public QqInterstitialAdapter self() {
        return this;
    }

    /**
     * 加载广告
     *
     * @return self
     */
    public QqInterstitialAdapter load() {
        // An empty third-party ad id is reported and logged, and nothing is loaded.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107,
                    "adId empty error"));
        } else {
            // Null when create was never called or its reflection step failed.
            if (interstitialAd != null) {
                if (callback != null) {
                    // onAdRecord fires before loadFullScreenAD is requested.
                    callback.onAdRecord(adBean);
                }
                interstitialAd.loadFullScreenAD();
            } else {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105,
                        "ad api object null"));
            }
        }

        return this;
    }

    /**
     * 创建广告
     *
     * @return self
     */
    public QqInterstitialAdapter create() {
        // Repeated create calls keep the existing object.
        if (interstitialAd == null) {
            try {
                // Unlike the splash adapters, the class name is a fixed string and ignores the
                // channelPackage argument.
                Constructor<?> constructor = findConstructor("com.qq.e.ads.interstitial2.UnifiedInterstitialAD",
                        Activity.class, String.class, UnifiedInterstitialADListener.class);
                interstitialAd = (UnifiedInterstitialAD) constructor.newInstance(activity, adBean.getThirdAdsId(), adListener);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("No channel package at present " + e.getMessage())));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("Channel interface error " + e.getMessage())));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("unknown error " + e.getMessage())));
            }

        }

        return this;
    }
}
