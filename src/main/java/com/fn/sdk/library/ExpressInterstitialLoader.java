/*
 * Wraps one express interstitial slot of a channel SDK. The constructor stores the slot data and
 * callback, createChannelAd builds the SDK ad object by reflection and attaches the two listeners,
 * and load starts the request. The calls must come in that order, because load reports error 105
 * and requests nothing while expressAd is still null. After that the SDK drives the flow through
 * expressListener: a cached ad is shown once the inherited reporter allows it, and clicks,
 * exposure and close go to loadCallback. Errors go to reporter under code 107 and are logged with
 * posId as the tag.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ExpressInterstitialLoader extends ChannelAdBase<ExpressInterstitialLoader> {
    /*
     * 插屏广告位id
     */
    public String posId = "";
    /**
     * Activity passed to the SDK constructor as its Context and again to show once the ad is
     * cached.
     */
    public Activity activity;
    public String channelPackage = "";
    public String channelNumberKey = "";
    public AdBean adBean;
    /**
     * Stays null until createChannelAd succeeds, and load checks it before every request.
     */
    public ExpressInterstitialAd expressAd;
    /**
     * May be null, so every listener method checks it before forwarding an event.
     */
    public InterstitialAdCallback loadCallback;


    /**
     * The SDK calls this listener on its own schedule after expressAd.load(). It reads adBean,
     * posId and expressAd from the enclosing loader, so those must be set before load.
     */
    public final ExpressInterstitialListener expressListener = new ExpressInterstitialListener() {
        @Override
        public void onADExposureFailed() {
            LogUtil.logDebugTaggedSimple(posId, "onADExposureFailed");
        }

        @Override
        public void onAdCacheFailed() {
            LogUtil.logDebugTaggedSimple(posId, "onAdCacheFailed");
        }

        @Override
        public void onAdCacheSuccess() {
            LogUtil.logDebugTaggedSimple(posId, "onAdCacheSuccess");

            // Showing depends on reporter.canShow with the channel number, key and third-party
            // ids. When it returns false, the cached ad is never shown.
            if (reporter.canShow(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (loadCallback != null) {
                    loadCallback.onAdFailed(adBean);
                }
                expressAd.show(activity);
            }


        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(posId, "onAdClick");
            if (loadCallback != null) {
                loadCallback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdClose() {
            LogUtil.logDebugTaggedSimple(posId, "onAdClose");
            if (loadCallback != null) {
                loadCallback.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            LogUtil.logDebugTaggedSimple(posId, "onAdFailed");
            // A load failure and a no-fill (onNoAd below) take the same path: the SDK code and
            // message are formatted with the channel name and number, reported under 107, then
            // logged.
            reporter.reportError(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), errorCode, message), true);

            LogUtil.logErrorEventTagged(posId, new ResultInfo(107, String.format("onAdFailed: on ad error, %d, %s", errorCode, message)));
        }

        @Override
        public void onLpClosed() {
            LogUtil.logDebugTaggedSimple(posId, "onLpClosed");
        }

        @Override
        public void onNoAd(int errorCode, String message) {
            LogUtil.logDebugTaggedSimple(posId, "onAdFailed");
            reporter.reportError(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), errorCode, message), true);
            LogUtil.logErrorEventTagged(posId, new ResultInfo(107, String.format(" on ad error, %d, %s", errorCode, message)));
        }

        @Override
        public void onVideoDownloadFailed() {
            LogUtil.logDebugTaggedSimple(posId, "onVideoDownloadFailed");
        }

        @Override
        public void onVideoDownloadSuccess() {
            LogUtil.logDebugTaggedSimple(posId, "onVideoDownloadSuccess");
        }

        @Override
        public void onADExposed() {
            LogUtil.logDebugTaggedSimple(posId, "onADExposed");
            if (loadCallback != null) {
                loadCallback.onAdShown(adBean);
            }
        }

        @Override
        public void onADLoaded() {
            LogUtil.logDebugTaggedSimple(posId, "onAdClick");
        }
    };

    /**
     * Download-window, permission and privacy events of the SDK are only logged, and none of them
     * reaches loadCallback.
     */
    public ExpressInterstitialAd.InterAdDownloadWindowListener downloadListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {
        @Override
        public void adDownloadWindowClose() {
            LogUtil.logDebugTaggedSimple(posId, "adDownloadWindowClose");
        }

        @Override
        public void adDownloadWindowShow() {
            LogUtil.logDebugTaggedSimple(posId, "adDownloadWindowShow");

        }

        @Override
        public void onADPermissionClose() {
            LogUtil.logDebugTaggedSimple(posId, "onADPermissionClose");
        }

        @Override
        public void onADPermissionShow() {
            LogUtil.logDebugTaggedSimple(posId, "onADPermissionShow");

        }

        @Override
        public void onADPrivacyClick() {
            LogUtil.logDebugTaggedSimple(posId, "onADPrivacyClick");
        }

        @Override
        public void onADPrivacyClose() {
            LogUtil.logDebugTaggedSimple(posId, "onADPrivacyClose");
        }
    };

    /**
     * Only stores its arguments. channelName is not kept, because error messages read the channel
     * name from adBean.
     */
    public ExpressInterstitialLoader(Activity activity, String posId, String channelName, String channelPackage, String channelNumberKey, AdBean adBean, InterstitialAdCallback loadCallback) {
        this.activity = activity;
        this.posId = posId;
        this.channelPackage = channelPackage;
        this.channelNumberKey = channelNumberKey;
        this.adBean = adBean;
        this.loadCallback = loadCallback;
    }

    @Override
    public ExpressInterstitialLoader self() {
        return this;
    }

    /**
     * Checks run in order. An empty third-party ad id reports 107 and requests nothing; otherwise
     * a missing expressAd reports 105. Only when both checks pass does loadCallback get onAdReady,
     * right before expressAd.load(). Returns this in every case so calls can be chained.
     */
    public ExpressInterstitialLoader load() {
        // 请求
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(posId, new ResultInfo(107, "adId empty error"));

        } else {
            if (expressAd != null) {
                if (loadCallback != null) {
                    loadCallback.onAdReady(adBean);
                }

                expressAd.load();
            } else {
                reporter.reportError(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(posId, new ResultInfo(105, "ad api object null"));

            }
        }
        return this;
    }

    /**
     * Does nothing when expressAd already exists, so repeated calls keep the first instance and
     * its listeners.
     */
    public ExpressInterstitialLoader createChannelAd() {
        if (expressAd == null) {
            try {
                // The class name is the channel package plus the simple name; for example
                // "com.baidu.mobads.sdk.api" gives
                // "com.baidu.mobads.sdk.api.ExpressInterstitialAd".
                String adClsPath = String.format("%s.%s", channelPackage, "ExpressInterstitialAd");

                // Needs a (Context, String) constructor: the activity is passed as the Context and
                // the third-party ad id as the String.
                Constructor<?> constructor = findConstructor(adClsPath, Context.class, String.class);
                expressAd = (ExpressInterstitialAd) constructor.newInstance(activity, adBean.getThirdAdsId());

                ExpressInterstitialAd expressAd = (ExpressInterstitialAd) this.expressAd;
                // Listeners are attached right after construction, before load can trigger any SDK
                // callback.
                expressAd.setLoadListener(expressListener);
                expressAd.setDownloadListener(downloadListener);
            } catch (NoSuchMethodException e) {
                // When a lookup or the constructor call fails, expressAd keeps its null value and
                // 106 is reported with a message naming the kind of failure. A later load then
                // reports 105 instead of requesting.
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);


            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), channelNumberKey, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }

        }
        return this;
    }


}
