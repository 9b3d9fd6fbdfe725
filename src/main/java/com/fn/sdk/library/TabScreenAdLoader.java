/*
 * Loads a tab-screen ad through a FoxADXTabScreenHolderImpl obtained by reflection and opens it as
 * soon as it arrives, relaying exposure, click and close to an InterstitialAdCallback. Callers
 * call init(), which fetches the holder once and turns off caching, and then load(), which
 * requests the ad by its numeric third-party id. When the ad arrives and reporter.canShow allows
 * it, tabScreenAd and adData are stored. openAdIfReady() then sets the win price, attaches
 * tabScreenListener and opens the ad. Failures are logged under tag and reported through reporter
 * with codes 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.adx.response.BidResponse;
import com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenAd;
import com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenHolder;
import com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenHolderImpl;
import com.bravavik.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;

public class TabScreenAdLoader extends ChannelAdBase<TabScreenAdLoader> {
    public InterstitialAdCallback callback;
    public String tag = "";
    public String source = "";
    public AdBean adBean;
    /**
     * Fetched once by init(). It stays null if reflection failed, which load() then reports as
     * 105.
     */
    public FoxADXTabScreenHolderImpl holder;
    /**
     * Set when an ad arrives and canShow allows it. openAdIfReady needs both this field and
     * adData.
     */
    public FoxADXTabScreenAd tabScreenAd;


    /**
     * activity, key and channelPackage are not stored. The package comes from FoxSdkInfo.
     */
    public TabScreenAdLoader(Activity activity, String tag, String key, String channelPackage, String source, AdBean adBean, InterstitialAdCallback callback) {
        this.tag = tag;
        this.source = source;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Repeated calls reuse the existing holder. The lookup invokes getADXTabScreenVideoHolder with
     * a null receiver under FoxSdkInfo.getChannelPackage(). Reflective failures are reported as
     * 106 and leave holder null.
     */
    public TabScreenAdLoader init() {
        if (holder == null) {
            try {
                holder = (FoxADXTabScreenHolderImpl) findMethod(String.format("%s.%s", FoxSdkInfo.getChannelPackage(), "view.holder.FoxNativeAdHelper"),
                        "getADXTabScreenVideoHolder").invoke(null);
                // Caching is switched off on the holder right after it is obtained and before any
                // load.
                holder.setCached(false);
            } catch (NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));

            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    /**
     * Checks run in order. An empty ad id is reported as 107, and a null holder as 105. Otherwise
     * onAdReady is sent and the request starts asynchronously.
     */
    public TabScreenAdLoader load() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else if (holder != null) {
            if (callback != null) {
                callback.onAdReady(adBean);
            }
            // The ad id must parse as an int, so a non-numeric id throws NumberFormatException out
            // of load() after onAdReady has already been sent.
            holder.loadAd(Integer.parseInt(adBean.getThirdAdsId()), "", new FoxADXTabScreenHolder.LoadAdListener() {
                @Override
                public void onAdCacheCancel(FoxADXADBean foxADXADBean) {
                    LogUtil.logDebugTaggedSimple(tag, "onAdCacheCancel");
                }

                @Override
                public void onAdCacheEnd(FoxADXADBean foxADXADBean) {
                    LogUtil.logDebugTaggedSimple(tag, "onAdCacheEnd");
                }

                @Override
                public void onAdCacheFail(FoxADXADBean foxADXADBean) {
                    LogUtil.logDebugTaggedSimple(tag, "onAdCacheFail");
                }

                @Override
                public void onAdCacheSuccess(FoxADXADBean foxADXADBean) {
                    LogUtil.logDebugTaggedSimple(tag, "onAdCacheSuccess");
                }

                @Override
                public void onAdGetSuccess(FoxADXTabScreenAd ad) {
                    LogUtil.logDebugTaggedSimple(tag, "onAdGetSuccess:" + ad.getECPM());
                    if (ad != null) {
                        // If canShow refuses, the ad is discarded and nothing is opened.
                        if (reporter.canShow(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            if (callback != null) {
                                callback.onAdFailed(adBean);
                            }
                            tabScreenAd = ad;
                            // This bean is what openActivity receives later in openAdIfReady().
                            adData = ad.getFoxADXADBean();
                            openAdIfReady();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // The SDK's code and message go into the formatted text, while the report and
                    // ResultInfo use 107.
                    reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, msg), true);
                    LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", code, msg)));
                }

                @Override
                public void servingSuccessResponse(BidResponse bidResponse) {
                    LogUtil.logDebugTaggedSimple(tag, "servingSuccessResponse");
                }
            });
        } else {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Assigned together with tabScreenAd in onAdGetSuccess.
     */
    public FoxADXADBean adData;

    /**
     * Does nothing unless both adData and tabScreenAd are set. The win price is the ad's own eCPM
     * in RMB under FoxSDK.getSDKName(). The listener is attached before openActivity so events
     * from the opened screen reach it.
     */
    public final void openAdIfReady() {
        if (adData != null) {
            if (tabScreenAd != null) {
                tabScreenAd.setWinPrice(FoxSDK.getSDKName(), tabScreenAd.getECPM(), FoxADXConstant.CURRENCY.RMB);
                tabScreenAd.setLoadAdInteractionListener(tabScreenListener);
                tabScreenAd.openActivity(adData);
            }
        }
    }


    /**
     * Forwards exposure, click and close-click to the callback. A load failure is reported as 107
     * with 123 inside the formatted text, and message and activity-close events are only logged.
     */
    public FoxADXTabScreenAd.LoadAdInteractionListener tabScreenListener = new FoxADXTabScreenAd.LoadAdInteractionListener() {
        @Override
        public void onAdLoadSuccess() {
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdLoadSuccess");
        }

        @Override
        public void onAdLoadFailed() {
            LogUtil.logDebugTaggedSimple(tag, "onAdFailed");
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 123, "onAdFailed"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, "onAdFailed")));
        }

        @Override
        public void onAdExposure() {
            LogUtil.logDebugTaggedSimple(tag, "onAdExposure");
            if (callback != null) {
                callback.onAdShown(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(tag, "onAdClick");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdCloseClick() {
            LogUtil.logDebugTaggedSimple(tag, "onAdCloseClick");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdMessage(MessageData messageData) {
            LogUtil.logDebugTaggedSimple(tag, "onAdMessage");
        }

        @Override
        public void onAdActivityClose(String s) {
            LogUtil.logDebugTaggedSimple(tag, "onAdActivityClose");
        }

    };

    /**
     * Returns this typed as TabScreenAdLoader to satisfy ChannelAdBase's self-type parameter.
     */
    @SuppressWarnings("unchecked")
    @Override
    public TabScreenAdLoader self() {
        return this;
    }
}
