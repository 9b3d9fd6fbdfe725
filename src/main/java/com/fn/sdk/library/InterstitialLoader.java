/*
 * Loads and shows one interstitial ad from an SDK whose classes are found by reflection under the
 * configured package path. initLoadManager must run first: it fetches the SDK's load manager and
 * keeps it in loadManager. load then checks the third-party ad ID, builds a scene for that ID and
 * requests an interstitial, and adListener receives the result. When an ad arrives, adListener
 * attaches an interaction listener that forwards click, show and close events to the
 * InterstitialAdCallback, then shows the ad if reporter.canShow allows it. Each failure is
 * reported through reporter with codes 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 插屏内部实现
 */
public class InterstitialLoader extends ChannelAdBase<InterstitialLoader> {

    /**
     * 日志TAG
     */
    public String tag = "";

    /**
     * sdk包路径
     */
    public String sdkPackage = "";

    /**
     * 广告位ID
     */
    public String posId = "";

    /**
     * 广告对象
     */
    public AdBean adBean;

    /**
     * 上下文
     */
    public Activity activity;

    /**
     * 回调接口
     */
    public InterstitialAdCallback callback;

    /**
     * 加载对象
     */
    public KsLoadManager loadManager;

    /**
     * 构造器
     *
     * @param activity   应用上下文
     * @param tag        日志TAG
     * @param appId      appID
     * @param sdkPackage sdk包路径
     * @param posId      广告位ID
     * @param adBean     广告对象
     * @param callback   回调
     */
    public InterstitialLoader(Activity activity, String tag, String appId, String sdkPackage, String posId, AdBean adBean, InterstitialAdCallback callback) {
        // appId is accepted but not kept.
        this.activity = activity;
        this.tag = tag;
        this.sdkPackage = sdkPackage;
        this.posId = posId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * 初始化广告sdk
     *
     * @return this
     */
    public InterstitialLoader initLoadManager() {
        // Only a successful call sets the manager. After a failure the field stays null, so a
        // later call retries, and load reports code 105 until one succeeds.
        if (loadManager == null) {
            try {
                // The class name is built from sdkPackage; a package of "a.b" gives
                // "a.b.api.KsAdSDK". getLoadManager takes no arguments and is static, so it is
                // invoked with a null target.
                Method getLoadManager = findMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager");
                loadManager = (KsLoadManager) getLoadManager.invoke(null);
            } catch (NoSuchMethodException e) {
                // 找不到class下的方法只可以是sdk有修改
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                // 找不到这个类只可能是未使用该广告类型
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // 非法调用和类初始化错误
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        // Failures above are only reported, not logged under the tag as they are in load. The
        // method returns this either way for chaining.
        return this;
    }

    /**
     * 加载
     *
     * @return this
     */
    public InterstitialLoader load() {
        // 广告ID错误要特殊处理
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // 必须刚显示被调用者知道
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else {
            // A null manager means initLoadManager was not called or did not succeed; that case is
            // reported as code 105.
            if (loadManager != null) {
                try {
                    // The "$" names the nested Builder class for reflection; package "a.b" gives
                    // "a.b.api.KsScene$Builder". Its constructor must take a primitive long.
                    Constructor<?> builderConstructor = findConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class);
                    // The ad ID must parse as a long; a non-numeric ID throws
                    // NumberFormatException, which is reported as an unknown error.
                    KsScene scene = ((KsScene.Builder) builderConstructor.newInstance(Long.valueOf(adBean.getThirdAdsId()))).build();
                    // onAdReady fires before the load request, so the callback hears of the
                    // attempt even if the SDK later reports an error through adListener.
                    if (callback != null) {
                        callback.onAdReady(adBean);
                    }
                    // The result arrives asynchronously in adListener rather than as a return
                    // value.
                    loadManager.loadInterstitialAd(scene, adListener);
                } catch (NoSuchMethodException e) {
                    // 找不到class下的方法只可以是sdk有修改
                    reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            106,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                    LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
                } catch (ClassNotFoundException e) {
                    // 找不到这个类只可能是未使用该广告类型
                    reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            106,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                    LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
                } catch (IllegalAccessException | InvocationTargetException | NumberFormatException e) {
                    reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            106,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                    LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
                } catch (InstantiationException e) {
                    // 非法调用和类初始化错误
                    reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            106,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                    // Here the report text says "unknown error" while the log says "class init
                    // error"; both use code 106.
                    LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "class init error " + e.getMessage()));
                }
            } else {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public InterstitialLoader self() {
        return this;
    }

    /**
     * 广告加载回调接口处理
     */
    public final KsLoadManager.InterstitialAdListener adListener = new KsLoadManager.InterstitialAdListener() {

        // The SDK's own code goes into the formatted message, while the report itself uses 107
        // with the final flag true.
        @Override
        public void onError(final int code, final String msg) {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, msg), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", code, msg)));
        }

        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
            LogUtil.logDebugTaggedSimple(tag, "onInterstitialAdLoad");
            // A null or empty list does nothing. When several ads arrive, only the first is used
            // and the rest are dropped.
            if (adList != null && adList.size() > 0) {
                KsInterstitialAd ad = adList.get(0);
                if (ad != null) {
                    // The interaction listener is attached before the ad is shown, so show and
                    // click events from the first display reach the callback.
                    ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.logDebugTaggedSimple(tag, "onAdClicked");
                            if (callback != null) {
                                callback.onAdClicked(adBean);
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.logDebugTaggedSimple(tag, "onAdShow");
                            if (callback != null) {
                                callback.onAdShown(adBean);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            LogUtil.logDebugTaggedSimple(tag, "onAdClosed");
                            if (callback != null) {
                                callback.onAdClosed(adBean);
                            }
                        }

                        // Page dismiss, skip and video start and end are only logged; the callback
                        // receives only click, show and close.
                        @Override
                        public void onPageDismiss() {
                            LogUtil.logDebugTaggedSimple(tag, "onPageDismiss");
                        }

                        @Override
                        public void onSkippedAd() {
                            LogUtil.logErrorTaggedDebug(tag, "onSkippedAd");
                        }

                        @Override
                        public void onVideoPlayStart() {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoPlayStart");
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoPlayEnd");
                        }

                        @Override
                        public void onVideoPlayError(final int errorCode, final int extra) {
                            // errorCode becomes the inner code, and the int extra is printed
                            // through %s; errorCode 3 with extra 5 gives "onVideoPlayError: on ad
                            // error, 3, 5".
                            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), errorCode, String.format("onVideoPlayError: on ad error, %d, %s", errorCode, extra)), true);
                            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onVideoPlayError: on ad error, %d, %s", errorCode, extra)));
                        }
                    });
                    // The ad is shown with a default play configuration from an empty builder.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
                    // If reporter.canShow refuses, the loaded ad is not shown, and no callback
                    // fires.
                    if (reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                        ad.showInterstitialAd(activity, config);
                    }
                }
            }
        }

        @Override
        public void onRequestResult(int adNumber) {
            // The request count is only logged, and only when reporter.canShow allows this
            // position.
            if (reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtil.logErrorTaggedDebug(tag, "onRequestResult:adNumber=" + adNumber);
            }
        }
    };
}
