/*
 * Loads Ks draw ads for one AdBean and hands them to a DrawAdListener as FnDrawData items. initSdk
 * has to run first: it fetches a KsLoadManager by reflection from the KsAdSDK class under
 * sdkPackage, then initializes KsAdSDK with the bean's third-party app id. loadAd builds a KsScene
 * by reflection, clamps the ad count, signals onDrawAdRequest and loads through drawAdListener.
 * That listener wraps each returned ad and wires its interaction events to the callback. Failures
 * are sent to the inherited reporter with code 105, 106 or 107 and logged under logTag.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class KsDrawLoader extends ChannelAdBase<KsDrawLoader> {
    /**
     * Prefix used in every log entry and error message of this loader.
     */
    public String logTag = "";
    /**
     * Base package for the reflective class names, for example this value followed by
     * ".api.KsAdSDK".
     */
    public String sdkPackage = "";
    public String orderId = "";

    /**
     * Stays null until initSdk succeeds. While it is null, loadAd reports 105 and loads nothing.
     */
    public KsLoadManager loadManager;

    public Activity activity;

    public AdBean adBean;
    public DrawAdListener loadCallback;

    /**
     * Requested number of ads. loadAd clamps it to the range 1 to 5 and writes the clamped value
     * back.
     */
    public int adCount = 1;

    /**
     * sdkName is accepted but not stored.
     */
    public KsDrawLoader(Activity activity, String logTag, String sdkName, String sdkPackage, String orderId, AdBean adBean, int adCount, DrawAdListener loadCallback) {
        this.activity = activity;
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.orderId = orderId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.loadCallback = loadCallback;

    }




    /**
     * One listener instance serves every load of this loader. Its results use the current adBean,
     * orderId and loadCallback fields.
     */
    public KsLoadManager.DrawAdListener drawAdListener = new KsLoadManager.DrawAdListener() {
        @Override
        public void onDrawAdLoad(List<KsDrawAd> adList) {
            // A null or empty result counts as a load error with code 107, reported with the final
            // flag true like the SDK errors below.
            if (adList == null || adList.isEmpty()) {
                //广告返回空
                KsDrawLoader.this.reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, String.format("[%s] onError: on ad error", logTag)), true);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("[%s] onError: on ad error", logTag)));
            } else {
                // Ads are wrapped and delivered only when the reporter's canShow allows this
                // channel and order. Otherwise the result is dropped without a callback.
                if (KsDrawLoader.this.reporter.canShow(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    final List<FnDrawData> drawDataList = new ArrayList<>();
                    for (int i = 0; i < adList.size(); i++) {
                        final KsDrawAd ad = adList.get(i);
                        // Each item is typed 2, holds the raw KsDrawAd and gets a 1-based
                        // position, so the third ad has position 3.
                        final FnDrawData drawData = new FnDrawData<>();
                        drawData.setType(2);
                        drawData.setItem(ad);
                        drawData.setPosition(i + 1);
                        drawDataList.add(drawData);
                        // Each SDK event of this ad is forwarded to loadCallback with this ad's
                        // own drawData and the bean. The callback is null-checked per event, so
                        // clearing it later stops further events.
                        ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                if (KsDrawLoader.this.loadCallback != null)
                                    KsDrawLoader.this.loadCallback.onDrawAdDownload(drawData, KsDrawLoader.this.adBean);
                            }

                            @Override
                            public void onAdShow() {
                                if (KsDrawLoader.this.loadCallback != null)
                                    KsDrawLoader.this.loadCallback.onDrawAdComplete(drawData, KsDrawLoader.this.adBean);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                if (KsDrawLoader.this.loadCallback != null)
                                    KsDrawLoader.this.loadCallback.onDrawAdShow(drawData, KsDrawLoader.this.adBean);
                            }

                            @Override
                            public void onVideoPlayError() {
                                if (KsDrawLoader.this.loadCallback != null)
                                    KsDrawLoader.this.loadCallback.onDrawAdClick(drawData, KsDrawLoader.this.adBean);
                            }

                            @Override
                            public void onVideoPlayPause() {
                                if (KsDrawLoader.this.loadCallback != null)
                                    KsDrawLoader.this.loadCallback.onDrawAdRender(drawData, KsDrawLoader.this.adBean);
                            }

                            @Override
                            public void onVideoPlayResume() {
                                if (KsDrawLoader.this.loadCallback != null)
                                    KsDrawLoader.this.loadCallback.onDrawAdSuccess(drawData, KsDrawLoader.this.adBean);
                            }

                            @Override
                            public void onVideoPlayStart() {
                                if (KsDrawLoader.this.loadCallback != null)
                                    KsDrawLoader.this.loadCallback.onDrawAdClose(drawData, KsDrawLoader.this.adBean);
                            }
                        });
                    }
                    // The list is delivered only after every ad has its interaction listener set.
                    if (KsDrawLoader.this.loadCallback != null)
                        KsDrawLoader.this.loadCallback.onDrawAdListLoaded(drawDataList, KsDrawLoader.this.adBean);
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            // The SDK's code and message go only into the formatted text; the code reported and
            // logged here is always 107.
            KsDrawLoader.this.reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("[%s] onError: on ad error, %d, %s", logTag, code, message)));
        }
    };


    //加载draw广告
    public KsDrawLoader loadAd() {
        // An empty third-party ads id stops the load before any SDK call and is reported as 107.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else {
            if (loadManager != null) {
                try {
                    // Values of 0 or less become 1 and values above 5 become 5. For example, 8 is
                    // sent as 5 and 3 is kept.
                    if (adCount <= 0)
                        adCount = 1;
                    if (adCount > 5)
                        adCount = 5;
                    // The builder is created through its long constructor, found by name under
                    // sdkPackage. The ads id is parsed with Long.valueOf, so a non-numeric id
                    // throws NumberFormatException, which none of the catch blocks below handle.
                    KsScene.Builder builder = (KsScene.Builder) (findConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class).newInstance(Long.valueOf(adBean.getThirdAdsId())));
                    builder.adNum(adCount);
                    KsScene scene = builder.build();

                    //广告加载开始标识
                    if (this.loadCallback != null)
                        this.loadCallback.onDrawAdRequest(adBean);

                    // loadCallback has already received onDrawAdRequest, so any result or error on
                    // drawAdListener follows that signal.
                    loadManager.loadDrawAd(scene, drawAdListener);

                } catch (NoSuchMethodException e) {
                    // Reflection failures are reported as 106 with the final flag false, unlike
                    // the 107 load errors. The message prefix tells a missing method, a missing
                    // class and other failures apart.
                    reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                    LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
                } catch (ClassNotFoundException e) {
                    reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                    LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                    LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
                } catch (InstantiationException e) {
                    reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                    LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "class init error " + e.getMessage()));
                }
            } else {
                // Reached when initSdk was not called or could not fetch the load manager.
                reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }


    //初始化sdk
    public KsDrawLoader initSdk() {
        // The load manager is fetched by a static reflective call before KsAdSDK.init runs. If
        // that lookup throws, init is skipped and the failure is reported as 106.
        try {
            //获取loadManager
            loadManager = (KsLoadManager) findMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);

            // Init uses the bean's third-party app id, a night theme asset file, and notifications
            // and debug mode turned on. Its callback only logs success or failure and reports
            // nothing.
            KsAdSDK.init(activity, new SdkConfig.Builder()
                    .appId(adBean.getThirdAppId())
                    .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
                    .showNotification(true)
                    .debug(true)
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String message) {
                            LogUtil.logDebugTaggedSimple("ksadsdk", "init fail code:" + code + "--msg:" + message);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.logDebugTaggedSimple("ksadsdk", "init success");
                        }
                    })
                    .build()
            );


        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), orderId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }

        return this;
    }


    /**
     * Returns this loader itself, matching the type argument given to ChannelAdBase.
     */
    @Override
    public KsDrawLoader self() {
        return this;
    }
}
