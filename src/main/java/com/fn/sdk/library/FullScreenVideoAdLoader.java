/*
 * Loads and plays a full-screen video ad for one channel slot through an ad SDK manager reached by
 * reflection, and forwards the ad's events to a FullScreenVideoAdCallback. The constructor only
 * stores state. initAdNative must run before loadAd, because it builds the shared adNative and
 * adSlot that loadAd checks for. loadAd hands fullScreenListener to the SDK. On load, that
 * listener notifies the callback and attaches interaction and download listeners; on caching, it
 * shows the ad if the inherited reporter's canShow allows it. Failures at each stage are reported
 * through reporter with a numeric code and logged under logTag rather than thrown.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes its own type to ChannelAdBase, and self() returns this, so the base type parameter
 * resolves to this loader.
 */
public class FullScreenVideoAdLoader extends ChannelAdBase<FullScreenVideoAdLoader> {

    //配置对象
    public TTAdNative adNative;
    /**
     * Built once in initAdNative with LOAD type and thirdAdsId as the code id; loadAd reports code
     * 105 unless both adSlot and adNative are non-null.
     */
    public AdSlot adSlot;

    public String logTag = "";
    /**
     * Prefix for the reflectively loaded class names: a prefix "p" yields "p.TTAdSdk" and
     * "p.AdSlot$Builder".
     */
    public String sdkPackage = "";
    /**
     * Serves as the Context for the permission request and for creating adNative, and as the host
     * and UI thread when the ad is shown.
     */
    public Activity activity;
    public AdBean adBean;
    /**
     * May be null; every forwarding below checks it first.
     */
    public FullScreenVideoAdCallback adCallback;
    /**
     * Passed to every reporter call together with the channel number and the third-party app and
     * ad ids.
     */
    public String slotId="";

    /**
     * One listener instance serves every loadAd call and reads adBean, slotId, activity and
     * adCallback when each event arrives, so changing those public fields affects events that are
     * still pending.
     */
    public final TTAdNative.FullScreenVideoAdListener fullScreenListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int codeId, String message) {
            // SDK load errors are reported under code 107, and the SDK's own code and message go
            // into the formatted text.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), codeId, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", codeId, message)));
        }

        @Override
        public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
            LogUtil.logDebugTaggedSimple(logTag, "onFullScreenVideoAdLoad");
            // adCallback is optional; each forwarding in the listeners below is guarded the same
            // way.
            if (adCallback != null) {
                adCallback.onAdLoaded(adBean);
            }
            //添加监听
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                // 视频广告展示回调
                @Override
                public void onAdShow() {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdShow");
                    if (adCallback != null) {
                        adCallback.onAdShown(adBean);
                    }
                }

                // 视频广告点击回调
                @Override
                public void onAdVideoBarClick() {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdVideoBarClick");
                    if (adCallback != null) {
                        adCallback.onAdClicked(adBean);
                    }
                }

                // 视频广告关闭回调
                @Override
                public void onAdClose() {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdClose");
                    if (adCallback != null) {
                        adCallback.onAdClosed(adBean);
                    }
                }

                // 视频广告播放完毕回调
                @Override
                public void onVideoComplete() {
                    LogUtil.logDebugTaggedSimple(logTag, "onVideoComplete");
                    if (adCallback != null) {
                        adCallback.onAdCompleted(adBean);
                    }
                }

                // 视频广告跳过回调
                @Override
                public void onSkippedVideo() {
                    LogUtil.logDebugTaggedSimple(logTag, "onSkippedVideo");
                    if (adCallback != null) {
                        adCallback.onAdSkipped(adBean);
                    }
                }
            });
            //添加下载监听
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onIdle() {
                }
            });
        }

        @Override
        public void onFullScreenVideoCached() {//不用
        }

        @Override
        public void onFullScreenVideoCached(final TTFullScreenVideoAd ad) {//缓存完成回调
            // Plays the ad automatically once it is cached, but only when reporter.canShow agrees
            // for this channel, slot and ids and the ad is non-null; otherwise nothing is shown
            // here.
            if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (ad != null) {
                    // Posts the show call to the activity's UI thread, so it runs there whatever
                    // thread delivered the cache callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows with the GAME_GIFT_BONUS scene and no custom scene string.
                            ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        }
                    });
                }
            }
        }
    };

    /**
     * Only stores its arguments; no SDK work happens until initAdNative.
     */
    public FullScreenVideoAdLoader(Activity activity, String logTag, String appId, String sdkPackage, String slotId, AdBean bean, FullScreenVideoAdCallback callback) {
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.slotId = slotId;
        this.adBean = bean;
        adCallback = callback;
    }

    /**
     * 初始化广告
     */
    public FullScreenVideoAdLoader initAdNative() {
        // Once adNative is set, later calls skip all reflection and just return this.
        if (adNative == null) {
            try {
                // The manager is fetched by name from sdkPackage, so a wrong prefix surfaces as a
                // caught 106 error rather than a crash.
                Method getAdManager = findMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager");
                // The receiver is null because getAdManager is invoked as a static method, and
                // reflection ignores the receiver for static methods.
                Object tTAdManager = getAdManager.invoke(null);
                //一些校验方法
                Method requestPermissionIfNecessary = findMethod("com.bytedance.sdk.openadsdk.TTAdManager", "requestPermissionIfNecessary", Context.class);
                requestPermissionIfNecessary.invoke(tTAdManager, activity);

                Method createAdNative = findMethod("com.bytedance.sdk.openadsdk.TTAdManager", "createAdNative", Context.class);
                adNative = (TTAdNative) createAdNative.invoke(tTAdManager, activity);

                // The "$" forms the binary name of the nested Builder class, which lookup by name
                // requires.
                Constructor adSlot_buidlerC = findConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder"));
                AdSlot.Builder bulid = (AdSlot.Builder) adSlot_buidlerC.newInstance();

                // An empty thirdAdsId is not rejected here; loadAd checks for it.
                adSlot = bulid.setAdLoadType(TTAdLoadType.LOAD).setCodeId(adBean.getThirdAdsId()).build();
            } catch (NoSuchMethodException e) { //先处理 NoSuchMethod 异常
                //找不到渠道包
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present "+e.getMessage()), false);
                // Each catch reports code 106 with the last flag false and then returns normally;
                // any field not yet assigned stays null, so a following loadAd reports code 105.
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present "+e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error "+e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error "+e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // Exceptions thrown inside the invoked SDK methods arrive wrapped in
                // InvocationTargetException and share this generic message.
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error "+e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error "+e.getMessage()));
            }
        }
        // Returns this even after a failure, so a chained loadAd still runs and detects the null
        // objects.
        return this;
    }

    /**
     * 请求广告
     */
    public FullScreenVideoAdLoader loadAd() {
        // TextUtils.isEmpty treats null and "" alike; either one stops the request before any SDK
        // call and is reported under code 107.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else {
            if (adNative != null && adSlot != null) {
                if (adCallback != null) {
                    // onAdRecord fires just before the request is sent, so it runs for every
                    // attempt, including ones the SDK later answers with onError.
                    adCallback.onAdRecord(adBean);
                }
                //开始请求
                adNative.loadFullScreenVideoAd(adSlot, fullScreenListener);
            } else {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public FullScreenVideoAdLoader self() {
        return this;
    }
}
