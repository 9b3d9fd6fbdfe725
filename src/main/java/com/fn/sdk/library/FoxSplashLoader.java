/*
 * Loads a splash ad through the FoxADX SDK classes and shows it inside a container supplied by the
 * caller. initHolder must run first: it gets a FoxADXSplashHolderImpl from a static method looked
 * up by reflection in the channel package. loadAd then asks that holder for the ad id parsed from
 * the AdBean. On success the returned view and bean are kept in fields, and if the reporter allows
 * showing, renderView puts the view in the container and shows it with adListener, which forwards
 * exposure, click and close events to the SplashAdCallback. Failures are reported through
 * reporter.reportError and logged.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.adx.response.BidResponse;
import com.bravavik.android.adx.view.splash.FoxADXShView;
import com.bravavik.android.adx.view.splash.FoxADXSplashAd;
import com.bravavik.android.adx.view.splash.FoxADXSplashHolder;
import com.bravavik.android.adx.view.splash.FoxADXSplashHolderImpl;
import com.bravavik.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Each instance serves one load: holder, shView and foxAdBean are filled in by initHolder and by
 * the load callback, and the jump-click handler destroys both holder and view.
 */
public class FoxSplashLoader extends ChannelAdBase<FoxSplashLoader> {
    public ViewGroup container;
    /**
     * Set from the constructor's pkg argument; it is the tag for every log line in this class.
     */
    public String logTag = "";
    public String slotId = "";
    public Activity activity;

    /**
     * Set from the loaded ad's view in onAdGetSuccess; once it is non-null, initHolder skips
     * fetching a holder.
     */
    public FoxADXShView shView;
    public AdBean adBean;
    public SplashAdCallback callback;
    public FoxADXSplashHolderImpl holder;
    public FoxADXADBean foxAdBean;


    /**
     * holder stays null until initHolder succeeds, so loadAd must be called after it.
     */
    public FoxSplashLoader(Activity activity, String pkg, String appId, String callbackKey, ViewGroup container, String slotId, AdBean adBean, SplashAdCallback callback) {
        this.logTag = pkg;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
    }

    @Override
    public FoxSplashLoader self() {
        return this;
    }

    /**
     * There are three outcomes: an empty third-party ad id is reported with code 107, a missing
     * holder is reported with code 105, and otherwise onAdLoad is signalled and the holder starts
     * loading.
     */
    public FoxSplashLoader loadAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else if (holder != null) {
            if (callback != null) {
                callback.onAdLoad(adBean);
            }
            // Integer.parseInt throws NumberFormatException for a non-numeric ad id, and nothing
            // in this method catches it.
            holder.loadAd(Integer.parseInt(adBean.getThirdAdsId()), "", new FoxADXSplashHolder.LoadAdListener() {
                @Override
                public void onAdCacheCancel(FoxADXADBean bean) {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdCacheCancel");
                }

                @Override
                public void onAdCacheEnd(FoxADXADBean bean) {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdCacheEnd");
                }

                @Override
                public void onAdCacheFail(FoxADXADBean bean) {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdCacheFail");
                }

                @Override
                public void onAdCacheSuccess(FoxADXADBean bean) {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdCacheSuccess");
                }

                @Override
                public void onAdGetSuccess(FoxADXSplashAd view) {
                    // A null ad is ignored, and shView and foxAdBean keep their previous values.
                    if (view != null) {
                        LogUtil.logDebugTaggedSimple(logTag, "onAdGetSuccess:" + view.getECPM());
                        shView = (FoxADXShView) view.getView();
                        foxAdBean = view.getFoxADXADBean();
                        // The view is rendered only when canShow allows it for this channel, slot
                        // and ids; otherwise it stays in shView and is not displayed.
                        if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            if (callback != null) {
                                callback.onAdFailed(adBean);
                            }
                            renderView();
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // SDK load errors are reported as 107, with the SDK's own code and message
                    // inside the formatted text.
                    reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
                    LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", code, message)));
                }

                @Override
                public void servingSuccessResponse(BidResponse bidResponse) {
                    LogUtil.logDebugTaggedSimple(logTag, "servingSuccessResponse");
                }
            });
        } else {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Runs only while shView is null. For a channel package p, it calls the static
     * getADXSplashHolder on p.view.holder.FoxNativeAdHelper with a null receiver.
     */
    public FoxSplashLoader initHolder() {
        if (shView == null) {
            try {
                String holder_class = "view.holder.FoxNativeAdHelper";
                Method method = findMethod(String.format("%s.%s", FoxSdkInfo.getChannelPackage(), holder_class), "getADXSplashHolder");
                holder = (FoxADXSplashHolderImpl) method.invoke(null);
                holder.setCached(false);
            } catch (NoSuchMethodException e) {
                // Lookup failures are reported with code 106 and a false final flag, and holder
                // stays null, so a later loadAd reports 105.
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    /**
     * The container step runs only when container is set: its children are replaced with shView.
     * The show step runs only when shView is set: it sets the win price from the view's own eCPM,
     * attaches adListener and shows the ad with the stored foxAdBean.
     */
    public final void renderView() {
        if (null != container) {
            container.removeAllViews();
            container.addView(shView);
        }
        if (null != shView) {
            shView.setWinPrice(FoxSDK.getSDKName(), shView.getECPM(), FoxADXConstant.CURRENCY.RMB);
            shView.setAdListener(adListener);
            shView.showAd(activity, foxAdBean);
        }
    }

    /**
     * Forwards display events from the shown view to the SplashAdCallback; renderView attaches it
     * to the view.
     */
    public final FoxADXSplashAd.LoadAdInteractionListener adListener = new FoxADXSplashAd.LoadAdInteractionListener() {
        @Override
        public void onAdLoadFailed() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdLoadFailed");
            // A load failure after rendering comes with no SDK code, so the fixed code 110 and its
            // message are reported under 107.
            int code = 110;
            String message = "onAdLoadFailed";
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", 110, "onAdLoadFailed")));
        }

        @Override
        public void onAdLoadSuccess() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdLoadSuccess");
        }

        @Override
        public void onAdExposure() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdExposure");
            if (callback != null) {
                callback.onAdExposed(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdClick");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdActivityClose(String s) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdActivityClose");
        }

        @Override
        public void onAdJumpClick() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdJumpClick");
            // Skipping ends the splash: the callback receives onAdClosed, and then holder and
            // shView are destroyed, while both fields keep their references.
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
            if (holder != null) {
                holder.destroy();
            }
            if (shView != null) {
                shView.destroy();
            }
        }

        @Override
        public void onAdTimeOut() {
            // A timeout reaches the callback as a close, and neither holder nor view is destroyed.
            LogUtil.logErrorTaggedDebug(logTag, "onTimeout");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdMessage(MessageData messageData) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdMessage");
        }
    };

}
