/*
 * Loads a splash ad and shows it in a given container through a channel SDK whose classes are
 * found by reflection. Callers run createSplashAd, which builds request parameters and a SplashAd
 * wired to interactionListener, and then loadAd, which notifies the callback and starts the load.
 * Once the ad loads and the reporter allows it, the listener shows it in the container. The
 * listener also forwards click, dismiss and exposure events to the callback, and failures go to
 * the reporter with a numeric code and to the log.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SplashAdLoader extends ChannelAdBase<SplashAdLoader> {
    private String tag = "";
    private Activity activity;
    private String slotId = "";
    private AdBean adBean;
    private SplashAdCallback loadListener;
    private ViewGroup container;
    private SplashAd splashAd;

    public SplashAdLoader(Activity activity, String tag, String channelPack, String appId, ViewGroup flContainer, String slotId, AdBean adBean, SplashAdCallback loadListener) {
        this.tag = tag;
        this.activity = activity;
        this.container = flContainer;
        this.slotId = slotId;
        this.adBean = adBean;
        this.loadListener = loadListener;
    }

    /**
     * Requires createSplashAd first, since a null splashAd is reported with code 105; adBean must
     * be non-null because its ad id is read before anything else.
     */
    public SplashAdLoader loadAd() {
        // An empty ad id is reported with code 107 and the flag true, and the method returns
        // before any SDK call.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
            return this;
        }
        if (splashAd != null) {
            if (loadListener != null) {
                // Fires when the request starts, before any result is known.
                loadListener.onAdLoad(adBean);
            }
            // The result comes back asynchronously on interactionListener.
            splashAd.load();
        } else {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Builds the splash object only once, and later calls keep it. After a reflection failure the
     * field stays null, which loadAd then reports as code 105.
     */
    public SplashAdLoader createSplashAd() {
        if (splashAd == null) {
            try {
                // Passing no parameter types selects the builder's no-argument constructor.
                Constructor<?> pbConstructor = findConstructor(String.format("%s", BaiduSdkConstants.getRequestParametersBuilderClass()));
                RequestParameters.Builder pBuilder = (RequestParameters.Builder) pbConstructor.newInstance();
                // Every extra is passed as a string, including the numeric and boolean ones.
                pBuilder.addExtra("timeout", "4200");
                pBuilder.addExtra("displayDownloadInfo", "false");
                pBuilder.addExtra("use_dialog_frame", "false");
                RequestParameters requestParameters = pBuilder.build();
                // The constructor is matched on the declared type SplashAdListener, so the
                // interactionListener passed below must be assignable to it, or newInstance throws
                // IllegalArgumentException.
                Constructor<?> splashAdConstructor = findConstructor(String.format("%s.%s", BaiduSdkConstants.getApiPackage(), "SplashAd"), Context.class, String.class, RequestParameters.class, SplashAdListener.class);
                // interactionListener is a field initializer, so it is already set whenever this
                // method runs after construction.
                splashAd = (SplashAd) splashAdConstructor.newInstance(activity, adBean.getThirdAdsId(), requestParameters, interactionListener);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    @Override
    public SplashAdLoader self() {
        return this;
    }

    private final SplashInteractionListener interactionListener = new SplashInteractionListener() {

        @Override
        public void onADLoaded() {
            LogUtil.logDebugTaggedSimple(tag, "onSplashAdSuccessLoad");
            // The ad is shown in the container only when the reporter's canShow allows it;
            // otherwise it stays loaded but is not shown.
            if(reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (loadListener != null) {
                    loadListener.onAdFailed(adBean);
                }
                if (splashAd != null) {
                    splashAd.show(container);
                }
            }
        }

        @Override
        public void onAdCacheSuccess() {
        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(tag, "onSplashAdClicked");
            if (loadListener != null) {
                loadListener.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdDismissed() {
            LogUtil.logDebugTaggedSimple(tag, "onAdDismissed");
            if (loadListener != null) {
                loadListener.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdFailed(String msg) {
            // The SDK supplies only a message, so the fixed code 107 is used in the reported text
            // and the log alike.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, msg), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, msg)));
        }

        @Override
        public void onAdPresent() {
            LogUtil.logDebugTaggedSimple(tag, "onAdPresent");
            // Exposure is forwarded only from this presentation callback; the cache callbacks and
            // onLpClosed do not reach the callback.
            if (loadListener != null) {
                loadListener.onAdExposed(adBean);
            }
        }

        @Override
        public void onAdCacheFailed() {
        }

        @Override
        public void onLpClosed() {
            LogUtil.logDebugTaggedSimple(tag, "onLpClosed");
        }
    };
}
