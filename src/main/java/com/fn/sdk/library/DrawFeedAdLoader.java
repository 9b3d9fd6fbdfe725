/*
 * Requests draw-feed express ads from the TTAdNative API, reached by reflection under
 * channelPackage, and forwards the results to a DrawAdListener. Callers construct the loader, call
 * init() to build the TTAdNative and AdSlot, and then call load(). On a non-empty list that
 * reporter.canShow approves, each ad is wrapped in an FnDrawData with a 1-based position, and the
 * list goes to the callback. Each ad then gets video and interaction listeners before render() is
 * called. Failures are logged under tag and reported through reporter with codes 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class DrawFeedAdLoader extends ChannelAdBase<DrawFeedAdLoader> {
    public DrawAdListener callback;
    /**
     * Used as the log tag and inside the formatted error messages.
     */
    public String tag = "";
    public Activity activity;
    /**
     * Package prefix for the reflective lookups, so classes resolve as "<channelPackage>.TTAdSdk"
     * and "<channelPackage>.AdSlot$Builder".
     */
    public String channelPackage = "";
    public String source = "";
    public AdBean adBean;
    /**
     * Number of ads requested. init() caps it at 3, so a request for 5 becomes 3; values of 3 or
     * less pass through unchanged.
     */
    public int adCount = 1;
    /**
     * Built by init() from the ad id, the screen size and adCount, and passed to every load
     * request.
     */
    public AdSlot adSlot;
    /**
     * Set by init() only after getAdManager resolves and returns. It stays null if that lookup
     * fails, and load() tests only this field before requesting.
     */
    public TTAdNative adNative;

    /**
     * key is accepted but not stored. No SDK work happens until init() is called.
     */
    public DrawFeedAdLoader(Activity activity, String tag, String key, String channelPackage, String source, AdBean adBean, int adCount, DrawAdListener callback) {
        this.activity = activity;
        this.tag = tag;
        this.channelPackage = channelPackage;
        this.source = source;
        this.adBean = adBean;
        this.adCount = adCount;
        this.callback = callback;
    }

    /**
     * Must run before load(). It invokes TTAdSdk.getAdManager with a null receiver, as a static
     * call, creates the TTAdNative for activity, and then instantiates the builder reflectively to
     * configure the AdSlot.
     */
    public DrawFeedAdLoader init() {
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            float denX = dm.density;
            TTAdManager ttAdManager = (TTAdManager) findMethod(String.format("%s.%s", channelPackage, "TTAdSdk"), "getAdManager").invoke(null);
            adNative = ttAdManager.createAdNative(activity);
            ttAdManager.requestPermissionIfNecessary(activity);

            // The nested builder is named with the "$" binary-name separator, which Class.forName
            // requires for inner classes.
            AdSlot.Builder adSlotBuilder = (AdSlot.Builder) findConstructor(String.format("%s.%s", channelPackage, "AdSlot$Builder")).newInstance();

            // The accepted express size is the full screen width and height reported by
            // ScreenUtils.
            float expressViewWidth = ScreenUtils.getScreenWidth((Context) activity);
            float expressViewHeight = ScreenUtils.getScreenHeight(activity);
            if (adCount > 3) {
                adCount = 3;
            }
            // The slot id comes from adBean.getThirdAdsId(). load() checks that same id for
            // emptiness before requesting.
            adSlot = adSlotBuilder.setCodeId(adBean.getThirdAdsId()).supportRenderControl().setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).setAdCount(adCount)
                    .build();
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
        } catch (InstantiationException e) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    /**
     * Checks run in order. An empty ad id is reported as 107 with the true flag, and a null
     * adNative as 105 with false. Otherwise onDrawAdRequest is sent and the asynchronous request
     * starts, with results arriving on expressAdListener.
     */
    public DrawFeedAdLoader load() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else if (adNative != null) {
            if (callback != null) {
                callback.onDrawAdRequest(adBean);
            }
            // 加载广告
            adNative.loadExpressDrawFeedAd(adSlot, expressAdListener);
        } else {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Created with the loader instance. Its callbacks read adBean, source, tag and callback from
     * this loader at the moment they fire.
     */
    public TTAdNative.NativeExpressAdListener expressAdListener = new TTAdNative.NativeExpressAdListener() {

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list counts as a failure and is reported as 107, with the tag
            // embedded in the message text.
            if (ads == null || ads.isEmpty()) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, String.format("[%s] onError: on ad error", tag)), true);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("[%s] onError: on ad error", tag)));
                return;
            }

            // If canShow refuses, the ads are dropped: there is no callback, no listener and no
            // render.
            if (reporter.canShow(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                List<FnDrawData> drawAdList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd ad = ads.get(i);
                    FnDrawData drawData = new FnDrawData();
                    drawData.setType(4);
                    drawData.setItem(ad);
                    // Positions are 1-based. A list of three ads yields positions 1, 2 and 3.
                    drawData.setPosition(i + 1);
                    drawAdList.add(drawData);
                }

                // The callback receives the list before any listener is attached or render() is
                // called, so the items it gets are not yet rendered.
                if (callback != null) {
                    callback.onDrawAdListLoaded(drawAdList, adBean);
                }

                // drawData is a fresh variable on each iteration, so every anonymous listener
                // below captures its own item.
                for (FnDrawData drawData : drawAdList) {
                    //绑定视频播放的回调
                    ((TTNativeExpressAd) drawData.getItem()).setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoLoad");

                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoError");

                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoAdStartPlay");
                            if (callback != null) {
                                callback.onDrawAdClose(drawData, adBean);
                            }
                        }

                        @Override
                        public void onVideoAdPaused() {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoAdPaused");
                            if (callback != null) {
                                callback.onDrawAdRender(drawData, adBean);
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoAdContinuePlay");
                            if (callback != null) {
                                callback.onDrawAdSuccess(drawData, adBean);
                            }
                        }

                        @Override
                        public void onProgressUpdate(long l, long l1) {
                            LogUtil.logDebugTaggedSimple(tag, "onProgressUpdate");

                        }

                        @Override
                        public void onVideoAdComplete() {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoAdComplete");
                            if (callback != null) {
                                callback.onDrawAdShow(drawData, adBean);
                            }
                        }

                        @Override
                        public void onClickRetry() {
                            LogUtil.logDebugTaggedSimple(tag, "onClickRetry");

                        }
                    });
                    ((TTNativeExpressAd) drawData.getItem()).setCanInterruptVideoPlay(true);
                    //绑定事件监听
                    ((TTNativeExpressAd) drawData.getItem()).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.logDebugTaggedSimple(tag, "onAdClicked");
                            if (callback != null) {
                                callback.onDrawAdDownload(drawData, adBean);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtil.logDebugTaggedSimple(tag, "onAdShow");
                            if (callback != null) {
                                callback.onDrawAdComplete(drawData, adBean);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            LogUtil.logDebugTaggedSimple(tag, "onRenderSuccess");
                        }
                    });
                    //渲染
                    ((TTNativeExpressAd) drawData.getItem()).render();
                }
            }
        }

        // The SDK's code and message go into the formatted error text, while reportError and
        // ResultInfo both carry 107.
        @Override
        public void onError(int code, String message) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("[%s] onError: on ad error, %d, %s", tag, code, message)));
        }
    };

    /**
     * Returns this typed as DrawFeedAdLoader to satisfy ChannelAdBase's self-type parameter.
     */
    @SuppressWarnings("unchecked")
    @Override
    public DrawFeedAdLoader self() {
        return this;
    }
}
