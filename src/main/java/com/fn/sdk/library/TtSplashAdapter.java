/*
 * Loads a splash ad from the Tt channel SDK and places its view in the given container. The SDK's
 * ad manager and its AdSlot builder are reached by reflection under packagePrefix, so a missing
 * class or method is reported and logged instead of thrown. splashListener turns the SDK's load
 * outcome into reporter calls. The interaction listener it attaches maps click, show, skip and
 * time-over events onto callback, each tagged with adBean. Every report carries the channel
 * number, placementId and the third-party app and ad ids from adBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Splash adapter for the Tt channel. createAdNative() builds adNative and adSlot and must run
 * before loadAd(); without both, loadAd() reports 105. The splash view goes into container.
 */
public class TtSplashAdapter extends ChannelAdBase<TtSplashAdapter> {
    /**
     * May be null; every use of it is null-checked first.
     */
    public SplashAdCallback callback;
    public Activity activity;
    /**
     * Besides receiving the splash view, its current height sizes the slot in createAdNative(). If
     * it has not been laid out yet, getHeight() returns 0 and the slot falls back to the full
     * screen height.
     */
    public ViewGroup container;
    public String logTag = "";
    /**
     * Holds the codeId constructor argument and is only passed to the reporter; the SDK slot
     * itself uses adBean's third ad id.
     */
    public String placementId = "";
    /**
     * Package name put in front of TTAdSdk and AdSlot$Builder when they are looked up by
     * reflection.
     */
    public String packagePrefix = "";
    public AdSlot adSlot;
    public TTAdNative adNative;
    public AdBean adBean;

    /**
     * Only stores its arguments; no SDK object exists until createAdNative() runs.
     */
    public TtSplashAdapter(Activity activity
            , String logTag, String adapterName, String packagePrefix
            , ViewGroup viewGroup, String codeId, AdBean adBean
            , SplashAdCallback callback) {
        this.logTag = logTag;
        this.packagePrefix = packagePrefix;
        this.activity = activity;
        this.container = viewGroup;
        this.placementId = codeId;
        this.adBean = adBean;
        this.callback = callback;
    }


    /**
     * Takes one of three paths. An empty third ad id is reported as an error. Present adNative and
     * adSlot start the request. Otherwise the missing API objects are reported as 105. Returns
     * this for chaining.
     */
    public TtSplashAdapter loadAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // The empty-id report passes true as its last flag, while the 105 branch below passes
            // false.
            reporter.reportError(adBean.getChannelNumber(), placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "adId empty error"),
                    true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else if (adNative != null && adSlot != null) {
            // onAdLoad is called before the request is sent, so it marks the attempt rather than a
            // finished load.
            if (this.callback != null)
                this.callback.onAdLoad(adBean);
            // The SDK answers through splashListener with onError, onTimeout or onSplashAdLoad.
            adNative.loadSplashAd(adSlot, splashListener);
        } else {
            reporter.reportError(adBean.getChannelNumber(), placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            105, "ad api object null"),
                    false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * The body runs only while adNative is null, so repeated calls keep the first objects. If a
     * failure happens after adNative is set, adSlot stays null and loadAd() then takes its 105
     * branch.
     */
    public TtSplashAdapter createAdNative() {
        if (adNative == null) {
            try {
                // findMethod resolves getAdManager on packagePrefix.TTAdSdk; with prefix a.b the
                // class looked up is a.b.TTAdSdk.
                Method TTAdSdk = findMethod(String.format("%s.%s", packagePrefix,
                        "TTAdSdk"), "getAdManager");
                // Invoked with a null receiver, that is, as a static method.
                TTAdManager objTTAdManager =
                        (TTAdManager) TTAdSdk.invoke(null);
                adNative = objTTAdManager.createAdNative(activity);
                // The express width is the full screen width in dp, while the image size set below
                // is in pixels.
                float expressWidth = ScreenUtils.getScreenWidthDp((Context) activity);
                int w = ScreenUtils.getScreenWidth(activity);
                int h = ScreenUtils.getScreenHeight((Context) activity);
                // By default the express height is the whole screen height converted to dp.
                float expressHeight = ScreenUtils.px2dp(activity, h);
                // Only a container taller than 300 px replaces the screen height. A 1600 px
                // container gives px2dp(1600); a container of 0 px, not yet laid out, keeps the
                // screen value.
                int height = container.getHeight();
                if (height > 300) {
                    expressHeight = ScreenUtils.px2dp(activity, height);
                }
                // h is recomputed from the chosen dp height, so the pixel image size follows the
                // same container-or-screen choice.
                h = ScreenUtils.dp2px(activity, expressHeight);
                // The $ form is the binary name of the nested Builder class.
                AdSlot.Builder objAdSlotBuilder =
                        (AdSlot.Builder) findConstructor(String.format("%s.%s", this.packagePrefix,
                                "AdSlot$Builder")).newInstance();
                //创建广告位
                adSlot =
                        objAdSlotBuilder
                                .setCodeId(adBean.getThirdAdsId()).setExpressViewAcceptedSize(expressWidth,
                                        expressHeight)
                                .setImageAcceptedSize(w, h)
                                .build();
            } catch (NoSuchMethodException e) {
                // No exception leaves this method. Each catch reports 106 with its own message and
                // the false flag, then logs, and loadAd() later finds the null object.
                reporter.reportError(adBean.getChannelNumber(),
                        placementId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106
                                , "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag,
                        new ResultInfo(106
                                , "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(),
                        placementId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106
                                , "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag,
                        new ResultInfo(106
                                , "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException |
                    InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(),
                        placementId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106
                                , "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag,
                        new ResultInfo(106
                                , "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    /**
     * Satisfies the self-typed base by returning this; here it has no show side effect.
     */
    @Override
    public TtSplashAdapter self() {
        return this;
    }

    /**
     * Built with the instance, so its callbacks read adBean, placementId and callback as they are
     * when the SDK calls back.
     */
    public final TTAdNative.SplashAdListener splashListener = new TTAdNative.SplashAdListener() {

        @Override
        public void onError(int code, String message) {
            // The SDK's own code and message go into the formatted text, while the report code
            // stays fixed at 107.
            reporter.reportError(adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message),
                    true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onError: on ad error, %d, %s", code, message)));
        }

        @Override
        public void onTimeout() {
            // A timeout is reported as 122 but logged as a 107 ResultInfo with 122 in its text.
            LogUtil.logErrorTaggedDebug(logTag,
                    "onTimeout");
            reporter.reportError(adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    122,
                    ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            122,
                            "sdk ad timeout"),
                    true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onTimeout: on ad error, %d, %s",
                            122,
                            "sdk ad timeout")));

        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            // A null ad is dropped with no report and no callback.
            if (ad == null) {
                return;
            }
            // Skip and time-over both map to onAdClosed, so callback cannot tell which one ended
            // the splash.
            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    LogUtil.logDebugTaggedSimple(logTag,
                            "onAdClicked");
                    if (callback != null) {
                        callback.onAdClicked(adBean);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    LogUtil.logDebugTaggedSimple(logTag,
                            "onAdShow");
                    if (callback != null) {
                        callback.onAdExposed(adBean);
                    }
                }

                @Override
                public void onAdSkip() {
                    LogUtil.logDebugTaggedSimple(logTag,
                            "onAdSkip");
                    if (callback != null) {
                        callback.onAdClosed(adBean);
                    }
                }

                @Override
                public void onAdTimeOver() {
                    LogUtil.logDebugTaggedSimple(logTag,
                            "onAdTimeOver");
                    if (callback != null) {
                        callback.onAdClosed(adBean);
                    }
                }

            });
            // The view is attached only if the reporter still allows these ids to show; otherwise
            // the loaded ad is dropped without any callback.
            if (reporter.canShow(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                container.addView(ad.getSplashView());
                if (callback != null) {
                    callback.onAdFailed(adBean);
                }


            }
        }
    };

}
