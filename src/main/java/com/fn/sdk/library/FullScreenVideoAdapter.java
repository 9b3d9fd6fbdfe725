/*
 * Loads and shows one full-screen video ad through the Ks SDK for the position in an AdBean,
 * passing the SDK's events to a FullScreenVideoAdCallback and reporting failures through the
 * inherited reporter. initChannelApi() must run before load(): it builds the KsScene and gets the
 * KsLoadManager by reflection, and load() hands that scene to the manager together with
 * fullScreenListener. When ads come back, the listener keeps the first one and, if
 * reporter.canShow allows it, attaches an interaction listener and shows it right away on the
 * stored activity. Both methods return self() so calls can be chained.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 全屏视频广告适配器
 *
 */
public class FullScreenVideoAdapter extends ChannelAdBase<FullScreenVideoAdapter> {
    /**
     * sdkPackage is the root package that the reflection lookups build class names from, e.g.
     * sdkPackage + ".api.KsAdSDK".
     */
    public String logTag = "", sdkPackage = "";
    public Activity activity;
    public String posId = "";
    public AdBean adBean;
    public FullScreenVideoAdCallback callback;
    /**
     * Holds the built KsScene as a plain Object; load() casts it back and uses it only when
     * loadManager is set, which happens after scene has been assigned.
     */
    public Object scene;

    /**
     * api层对象
     */
    public KsLoadManager loadManager;
    /**
     * Set to the first ad of a successful load; initChannelApi also uses it as a guard, so once an
     * ad is loaded it keeps the existing loadManager and scene.
     */
    public KsFullScreenVideoAd fullScreenVideoAd;


    /**
     * Only stores references; no SDK object exists until initChannelApi() runs.
     */
    public FullScreenVideoAdapter(Activity activity, String logTag, String producerName, String sdkPackage, String posId, AdBean adBean, FullScreenVideoAdCallback callback) {
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.posId = posId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * 渠道对象api初始化
     */
    public FullScreenVideoAdapter initChannelApi() {
        if (fullScreenVideoAd == null) {
            try {
                // The Builder is created by reflection so a missing channel SDK ends in a reported
                // error instead of a class-loading crash; getThirdAdsId must parse as a long or
                // Long.valueOf throws NumberFormatException, which leaves loadManager null.
                KsScene.Builder builder = (KsScene.Builder) findConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class)
                                                  .newInstance(Long.valueOf(adBean.getThirdAdsId()));
                builder.setBackUrl("ksad://returnback");
                // The ad type goes to screenOrientation unchanged; the listener later also reads
                // type 2 as landscape playback.
                builder.screenOrientation(adBean.getAdType());
                scene = builder.build();
                // getLoadManager is static, so it is invoked with a null receiver; because this
                // assignment comes last, a non-null loadManager means the scene was built too.
                loadManager = (KsLoadManager) findMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);
            } catch (NoSuchMethodException e) {
                // 没有对应渠道的广告SDK包
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                // 渠道广告的SDK包异常
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (NumberFormatException e) {
                // 广告位ID为空或格式错误，由load()上报
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "adId format error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // 未知错误
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }
        return self();
    }

    /**
     * api层对象加载方法
     */
    public FullScreenVideoAdapter load() {
        // The empty-id check comes before the loadManager check, so an empty id is reported as 107
        // and not as the 105 "api object null" error it would otherwise cause, because
        // Long.valueOf fails on it in initChannelApi and leaves loadManager null.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else {
            if (loadManager != null) {
                if (callback != null) {
                    // onAdRecord fires before the request is sent, so it counts each attempt
                    // whether or not an ad comes back.
                    callback.onAdRecord(adBean);
                }
                // Results arrive later in fullScreenListener, not in this call.
                loadManager.loadFullScreenVideoAd((KsScene) scene, fullScreenListener);
            } else {
                // 实例化api对象失败
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
            }
        }
        return self();
    }


    /**
     * 广告事件监听器
     */
    public final KsLoadManager.FullScreenVideoAdListener fullScreenListener = new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            LogUtil.logDebugTaggedSimple(logTag, "onFullScreenVideoAdLoad");
            // Only the first ad of a non-empty list is kept; a null or empty list is reported as
            // code 107 "no ad".
            if (list != null && list.size() > 0) {
                fullScreenVideoAd = list.get(0);
                if (callback != null) {
                    callback.onAdLoaded(adBean);
                }
                //确保广告加载反馈已完成
                if (reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()) && fullScreenVideoAd != null) {
                    // Ad type 2 passes true to showLandscape; any other type passes false.
                    boolean showLandscape = adBean.getAdType() == 2;
                    KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                                                                .showLandscape(showLandscape)
                                                                .build();
                    // isAdEnable is checked before wiring events, so an ad the SDK marks as not
                    // enabled gets no listener and is not shown.
                    if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
                        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                LogUtil.logDebugTaggedSimple(logTag, "onAdClicked");
                                if (callback != null) {
                                    callback.onAdClicked(adBean);
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                LogUtil.logDebugTaggedSimple(logTag, "onPageDismiss");
                                if (callback != null) {
                                    callback.onAdClosed(adBean);
                                }
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                LogUtil.logDebugTaggedSimple(logTag, "onVideoPlayError");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                LogUtil.logDebugTaggedSimple(logTag, "onVideoPlayStart");
                                if (callback != null) {
                                    callback.onAdShown(adBean);
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                LogUtil.logDebugTaggedSimple(logTag, "onVideoPlayEnd");
                                if (callback != null) {
                                    callback.onAdCompleted(adBean);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                LogUtil.logDebugTaggedSimple(logTag, "onSkippedVideo");
                                if (callback != null) {
                                    callback.onAdSkipped(adBean);
                                }
                            }
                        });
                        // Shows at once from inside the load callback, on the activity passed to
                        // the constructor.
                        fullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
                    }
                }
            } else {
                // 广告返回的数据为空或异常
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "no ad"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "no ad"));
            }
        }

        @Override
        public void onError(int code, String message) {
            // The formatted report carries the SDK's own code and message, while the logged
            // ResultInfo always uses 107; like the empty-id case in load(), it passes true as the
            // last reporter argument.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", code, message)));
        }

        @Override
        public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            // The result callback only writes a debug log; loading and showing are handled in
            // onFullScreenVideoAdLoad.
            LogUtil.logDebugTaggedSimple(logTag, "onRequestResult");
        }
    };

    /**
     * 方便操作自身
     */
    @Override
    public FullScreenVideoAdapter self() {
        // Returns this so the chained methods inherited from ChannelAdBase keep the
        // FullScreenVideoAdapter type.
        return this;
    }
}
