/*
 * Adapts one channel's reward video SDK to the library's RewardAdCallback. createFnReward gets the
 * SDK object by reflectively calling a static getInstance on a class named from ChannelConfig's
 * package name. loadAd then starts a load with channelListener, so createFnReward must run first
 * or loadAd reports error 105. channelListener relays each SDK event to rewardListener with adBean
 * attached. On load it either shows at once or, when the bean allows preloading, hands this object
 * to reporter.dispatchAdCallback so a later self() call can show it.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnReward;
import com.dormelor.sdk.api.FnRewardListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Wraps the channel's reward SDK, which is reached by reflection, and forwards its events to an
 * RewardAdCallback.
 */
public class ChannelRewardAd extends ChannelAdBase<ChannelRewardAd> implements SelfTyped<ChannelRewardAd> {

    /**
     * Holds the trace id given to the constructor and tags every log line written here.
     */
    public String logTag = "";
    public String slotId = "";
    public AdBean adBean;
    public RewardAdCallback rewardListener;
    public Activity activity;
    /**
     * Set to this in the constructor, because inside the anonymous channelListener 'this' would be
     * the listener, not the ad.
     */
    public ChannelRewardAd self;
    /**
     * Stays null until createFnReward succeeds; loadAd, onLoad and self() each check it before
     * use.
     */
    public FnReward fnReward;

    public ChannelRewardAd(Activity activity, String traceId, String reqAppId, String reqUnitId, String slotId, AdBean adBean, RewardAdCallback rewardListener) {
        this.activity=activity;
        this.logTag = traceId;
        this.slotId = slotId;
        this.adBean = adBean;
        this.rewardListener = rewardListener;
        self = this;
    }

    /**
     * Returns this for chaining. A load starts only with a bean, a non-empty third-party ad id and
     * an SDK object. With an id but no SDK object it reports 105 with the final flag false. With
     * an empty id it reports 107 with the flag true.
     */
    public ChannelRewardAd loadAd() {
        // A null adBean is only logged in the else branch, since the report needs its fields.
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (fnReward != null) {
                // The report callback fires before the SDK load call, so it runs once per load
                // attempt whatever the SDK does afterwards.
                if (rewardListener != null) rewardListener.onAdReport(adBean);
                fnReward.load(activity,adBean.getThirdAdsId(), channelListener);
            } else {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
            }
        } else {
            if (adBean != null)
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 107,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        }
        return this;
    }

    /**
     * Does nothing if an SDK object already exists. Example: a package name "com.example.sdk"
     * gives the class "com.example.sdk.api.FnReward". Each failure kind reports code 106 with its
     * own message and leaves fnReward null. The catch blocks read adBean, so it must be non-null
     * whenever the lookup can fail.
     */
    public ChannelRewardAd createFnReward() {
        if (fnReward == null) {
            try {
                String name;
                String packageName = ChannelConfig.getPackageName();
                name = String.format("%s.%s", packageName, "api.FnReward");
                // The receiver is null because getInstance is static.
                fnReward = (com.dormelor.sdk.api.FnReward) findMethod(name, "getInstance").invoke(null);
            } catch (ClassNotFoundException exception) {
                exception.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + exception.getMessage()),
                        false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()),
                        false);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    /**
     * Each forwarding callback checks rewardListener for null, so a missing callback only drops
     * the event.
     */
    public final FnRewardListener channelListener = new FnRewardListener() {
        @Override
        public void onClick() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdClick");
            if (rewardListener != null) {
                rewardListener.onAdClicked(adBean);
            }
        }

        @Override
        public void onClose() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdClose");
            if (rewardListener != null) {
                rewardListener.onAdClosed(adBean);
            }
        }

        @Override
        public void onComplete() {
            LogUtil.logDebugTaggedSimple(logTag, "onComplete");
            if (rewardListener != null) {
                rewardListener.onAdComplete(adBean);
            }
        }

        // Errors are reported and logged but not forwarded to rewardListener. The SDK's code and
        // detail go into the formatted error text.
        @Override
        public void onError(int code, String message, String detail) {
            String text = String.format("code:%d, message:%s,detai:%s", code, message, detail);
            LogUtil.logDebugTaggedSimple(logTag, "onVideoError");
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 123,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            code, detail), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onError: on ad error, %d, %s", code, detail)));
        }

        @Override
        public void onExpose() {
            LogUtil.logDebugTaggedSimple(logTag, "onExpose");
            if (rewardListener != null) {
                rewardListener.onAdExposed(adBean);
            }
        }

        @Override
        public void onLoad() {
            LogUtil.logDebugTaggedSimple(logTag, "onLoad");
            // When reporter.canShow returns false the loaded ad is neither announced nor shown.
            if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())){
                if (fnReward != null) {
                    // A non-preloadable ad is announced and shown at once. A preloadable one is
                    // registered with reporter in state IS_READ and announced, and waits for a
                    // later self() call.
                    if (!adBean.isCanPreload()){
                        //直接显示
                        Log.e("xxx", "2-1");
                        if (rewardListener != null) rewardListener.onAdLoaded(adBean);
                        fnReward.show();
                    }else {
                        Log.e("xxx", "3-1");
                        reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0, adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (rewardListener != null) rewardListener.onAdLoaded(adBean);
                    }
                } else {
                    // Reached when the SDK reported a load but this object holds no SDK instance.
                    reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 107,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                    110, "onVideoReady: video ad no ready, try again"), true);
                }
            }

        }

        @Override
        public void onReward() {
            LogUtil.logDebugTaggedSimple(logTag, "onReward");
            if (rewardListener != null) {
                rewardListener.onAdReward(adBean);
            }
        }


        @Override
        public void onShow() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdShow");
            if (rewardListener != null) {
                rewardListener.onAdShow(adBean);
            }
        }
    };

    /**
     * Shows the loaded ad despite its name. RewardAdManager calls it through a ChannelAdBase cast
     * on the top bidding candidate.
     */
    @Override
    public ChannelRewardAd self() {
        if (fnReward != null) {
            fnReward.show();
        }
        return this;
    }
}
