/*
 * Connects a reward video wrapper, FnGdtRewardAd, to RewardAdCallback and the shared reporter.
 * createAd builds and initializes the wrapper with this adapter as its listener. load calls exec
 * on it, and the wrapper's events come back through the FnRewardVideoADListener methods.
 * onVideoCached decides whether to show at once or hand the adapter to the reporter, and records
 * the ECPM. onADClose clears the wrapper, so createAd must run again before the next load.
 * Failures are reported with 105 for a missing wrapper, 106 for construction errors and 107 for an
 * empty id or ad errors.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.gdt.listener.FnRewardVideoADListener;
import com.dormelor.gdt.moduleAd.FnGdtRewardAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class GdtRewardVideoAdapter extends ChannelAdBase<GdtRewardVideoAdapter> implements SelfTyped<GdtRewardVideoAdapter>, FnRewardVideoADListener {

    public Context context;
    public RewardAdCallback listener;
    public AdBean adBean;
    /**
     * Null until createAd succeeds, and set back to null on close.
     */
    public FnGdtRewardAd rewardAd = null;
    /**
     * Holds this, so that onVideoCached can pass the adapter to dispatchAdCallback.
     */
    public GdtRewardVideoAdapter self;
    public String tag = "", placementId = "", adSlot = "";

    /**
     * Only stores the arguments. The wrapper is built later by createAd.
     */
    public GdtRewardVideoAdapter(Context context, String tag, String str, String placementId, String adSolt, AdBean item, RewardAdCallback loadListener) {
        this.context = context;
        this.tag = tag;
        this.placementId = placementId;
        this.adSlot = adSolt;
        this.adBean = item;
        this.listener = loadListener;
        self = this;
        init();
    }

    /**
     * Checks in order: an empty ads id reports 107, a missing wrapper reports 105, and otherwise
     * the wrapper runs exec. createAd must come before this call.
     */
    public GdtRewardVideoAdapter load() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            init();
            reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtil.logErrorEventIf(new ResultInfo(107, "adId empty error"), true);
        } else {
            if (rewardAd != null) {
                rewardAd.exec();
            } else {
                init();
                reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    // intentionally empty
    public final void init() {
    }

    /**
     * Builds the wrapper only when none exists. rewardAd is assigned before rewardAd.init runs, so
     * an exception thrown by init leaves the field set. Each reflective failure is reported as
     * 106, with a message prefix that tells the cause.
     */
    public GdtRewardVideoAdapter createAd() {
        if (rewardAd == null) {
            try {
                rewardAd = new FnGdtRewardAd(context, placementId, adBean.getThirdAdsId(), this);
                rewardAd.init();
            } catch (ClassNotFoundException e) {
                init();
                reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false, adBean);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (NoSuchMethodException e) {
                init();
                reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()), false, adBean);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                init();
                reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false, adBean);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
            } catch (InstantiationException e) {
                init();
                reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "class init error " + e.getMessage()), false, adBean);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "class init error " + e.getMessage()));
            }
        }
        return this;
    }

    @Override
    public GdtRewardVideoAdapter self() {
        showAd();
        return this;
    }

    /**
     * Does nothing unless the wrapper, its inner ad and the ad's isValid check all pass.
     */
    public void showAd() {
        if (rewardAd != null && rewardAd.rewardVideoAD != null && rewardAd.rewardVideoAD.isValid()) {
            rewardAd.rewardVideoAD.showAD();
        }
    }

    @Override
    public void adApiError() {
        reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
        LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
    }

    @Override
    public void onReward(Map<String, Object> map) {
        LogUtil.logDebugTaggedSimple(tag, "onReward");
        if (listener != null) {
            listener.onAdReward(adBean);
        }
    }

    @Override
    public void onADShow() {
        LogUtil.logDebugTaggedSimple(tag, "onADShow");
        if (listener != null) {
            listener.onAdShow(adBean);
        }
    }

    @Override
    public void onADExpose() {
        LogUtil.logDebugTaggedSimple(tag, "onADExpose");
        if (listener != null) {
            listener.onAdExposed(adBean);
        }
    }

    @Override
    public void onADClick() {
        LogUtil.logDebugTaggedSimple(tag, "onADClick");
        if (listener != null) {
            listener.onAdClicked(adBean);
        }
    }

    @Override
    public void onRequest() {
        if (listener != null) {
            listener.onAdReport(adBean);
        }
    }

    @Override
    public void onVideoCached() {
        // isAvailable only decides whether the debug line is logged; the rest of the method runs
        // either way.
        if (reporter.isAvailable(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
            LogUtil.logDebugTaggedSimple(tag, "onVideoCached");
        }
        // Reads rewardAd without a null check, so it relies on the wrapper still being set. That
        // holds until onADClose clears it.
        if (rewardAd.rewardVideoAD != null && rewardAd.rewardVideoAD.isValid()) {
            if ( reporter.canShow(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // When the bean cannot preload, the callback hears loaded and the ad is shown at
                // once. Otherwise the adapter goes to the reporter with state TIME and 0L, and the
                // callback hears loaded without a show.
                if (!adBean.isCanPreload()) {
                    if (listener != null) {
                        listener.onAdLoaded(adBean);
                    }
                    rewardAd.show();
                } else {
                    reporter.dispatchAdCallback( self, AdItem.ItemState.TIME, 0L, adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (listener != null) {
                        listener.onAdLoaded(adBean);
                    }
                }
            }
            // The ECPM is recorded only when the reporter is a BaseAdLoader, whether or not
            // canShow allowed the ad.
            if (reporter instanceof BaseAdLoader) {
                BaseAdLoader baseAdLoader=(BaseAdLoader)reporter;
                baseAdLoader.updateAdRecord(rewardAd.rewardVideoAD.getECPM(), adSlot, adBean, this);
            }
        } else {
            adApiError();
        }
    }

    @Override
    public void onVideoComplete() {
        LogUtil.logDebugTaggedSimple(tag, "onVideoComplete");
        if (listener != null) {
            listener.onAdComplete(adBean);
        }
    }

    @Override
    public void onError(int code, String message) {
        init();
        // The SDK's own code goes only into the formatted message. The report code is always
        // 107.
        reporter.reportErrorWithBean(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true, adBean);
        // Unlike the report, the log line includes the tag and the code from the SDK.
        LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("[%s] onNoAD: on ad error, %d, %s", tag, code, message)));
    }

    @Override
    public void onADClose() {
        LogUtil.logDebugTaggedSimple(tag, "onADClose");
        // Clearing the wrapper means a load without a new createAd reports 105.
        if (rewardAd != null) {
            rewardAd = null;
        }
        if (listener != null) {
            listener.onAdClosed(adBean);
        }
    }

    @Override
    public void onADLoad() {
        // Only logs. The loaded signal to the listener waits for onVideoCached.
        if (reporter.isAvailable(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
            LogUtil.logDebugTaggedSimple(tag, "onADLoad");
        }
    }
}
