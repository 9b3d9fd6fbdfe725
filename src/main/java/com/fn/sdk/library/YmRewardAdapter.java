/*
 * Loads and shows a rewarded ad from the Ym channel SDK. createScene() builds a YmScene for
 * adBean's third ad id through a reflected Builder constructor. loadAd() then hands that scene to
 * the SDK's load manager with an inline listener. A valid loaded ad is kept in rewardAd, wired to
 * interactionListener, and either shown at once or dispatched to the reporter as ready for a later
 * self() call. Failures go to the inherited reporter and LogUtil, and interaction events reach
 * callback with adBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.fenneLin.YmLoadManager;
import com.fenneLin.YmRewardAd;
import com.fenneLin.YmScene;
import com.fenneLin.views.YmConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class YmRewardAdapter extends ChannelAdBase<YmRewardAdapter>
        implements SelfTyped<YmRewardAdapter>{


    public String logTag = "";
    public String channelId="";
    public Activity activity;
    public YmRewardAd rewardAd;
    public RewardAdCallback callback;
    public AdBean adBean;
    /**
     * Set to this in the constructor; the load listener passes it to dispatchAdCallback.
     */
    public YmRewardAdapter self;

    public YmRewardAdapter(Activity activity, String logTag, String group, String item, String channelId, AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelId = channelId;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
        reset();
    }
    /**
     * Needs a non-null adBean with a non-empty third ad id and a scene from createScene();
     * otherwise it reports 107 or 105. A new load listener is created on every call.
     */
    public YmRewardAdapter loadAd() {
        if (this.adBean != null && !TextUtils.isEmpty(this.adBean.getThirdAdsId())) {
            if (scene!=null) {
                if (callback != null) {
                    callback.onAdReport(this.adBean);
                }
                //创建广告加载
                YmLoadManager loadManager = YmConfig.getLoadManager();
                loadManager.loadRewardAd(scene, new YmLoadManager.RewardAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtil.logDebugTaggedSimple(logTag,"onAdLoadFailed");
                        reporter.reportError(adBean.getChannelNumber(), channelId,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId(),
                                123,
                                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                        code, message),
                                true);
                        LogUtil.logErrorEventTagged(logTag,
                                new ResultInfo(107, String.format(
                                        "onError: on ad error, %d, %s", code, message)));
                    }



                    @Override
                    public void onRewardAdLoad(YmRewardAd ad) {

                        // An ad that loads but is not enabled is reported with inner code 148, and
                        // rewardAd keeps its previous value.
                        if(!ad.isAdEnable()){
                            YmRewardAdapter.this.reporter.reportError(adBean.getChannelNumber(), channelId,
                                    adBean.getThirdAppId(),
                                    adBean.getThirdAdsId(),
                                    123,
                                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                            148, "ad  is not valid"),
                                    true);
                            LogUtil.logErrorEventTagged(logTag,
                                    new ResultInfo(148, String.format(
                                            "onError:  ad  is not valid, %d, %s", 148, "ad load failed")));
                            return;
                        }
                        // rewardAd is assigned only here, so self() shows nothing until a valid ad
                        // has loaded.
                        rewardAd=ad;
                        rewardAd.setRewardAdInteractionListener(interactionListener);
                        // If the reporter refuses showing, the ad stays stored and wired but is
                        // neither shown nor announced.
                        if (reporter.canShow(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            // Without preload, onAdLoaded fires and the ad shows at once. With
                            // preload the adapter is dispatched as IS_READ with 0L and left for
                            // self().
                            if (!adBean.isCanPreload()) {
                                if (callback != null)
                                    callback.onAdLoaded(adBean);
                                rewardAd.showRewardAd(activity);
                            } else {
                                reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0L, adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                                if (callback != null)
                                    callback.onAdLoaded(adBean);
                            }
                        }
                    }
                });
            } else {
                reset();
                reporter.reportError(this.adBean.getChannelNumber(), channelId,
                        this.adBean.getThirdAppId(),
                        this.adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.formatError(this.adBean.getChannelName(), this.adBean.getChannelNumber(),
                                105, "ad api object null"),
                        false);
                LogUtil.logErrorEventTagged(logTag,
                        new ResultInfo(105, "ad api object null"));
            }
        } else {
            reset();
            if (this.adBean != null)
                reporter.reportError(this.adBean.getChannelNumber(), channelId,
                        this.adBean.getThirdAppId(),
                        this.adBean.getThirdAdsId(),
                        107,
                        ErrorFormatter.formatError(this.adBean.getChannelName(), this.adBean.getChannelNumber(),
                                107, "adId empty error"),
                        true);
            LogUtil.logErrorEventTagged(logTag,
                    new ResultInfo(107, "adId empty error"));
        }
        return this;
    }

    /**
     * Shows the stored ad whenever one exists, whatever the preload setting, then returns this.
     */
    @Override
    public YmRewardAdapter self() {
        if(this.rewardAd!=null){
            this.rewardAd.showRewardAd(activity);
        }
        return this;
    }

    /**
     * Null until createScene() succeeds; loadAd() checks this field, not rewardAd.
     */
    public YmScene scene;

    /**
     * Builds a fresh scene on each call until an ad has loaded. Once rewardAd is set it skips the
     * build, even if scene is still null.
     */
    public YmRewardAdapter createScene() {
        if (rewardAd == null) {
            try {
                //广告请求注入
                final Constructor<?> clsYmSceneBuilder = findConstructor(String.format("%s.%s", "com.fenneLin","YmScene$Builder"));
                //广告请求对象
                YmScene.Builder Builder = (YmScene.Builder) clsYmSceneBuilder.newInstance();
                Builder.setPosId(adBean.getThirdAdsId());
                scene = Builder.build();

            } catch (ClassNotFoundException e) {
                reset();
                reporter.reportError(
                        adBean.getChannelNumber(), channelId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()),
                        false);
            } catch (NoSuchMethodException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()),
                        false);
            } catch ( IllegalAccessException | InvocationTargetException  e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()),
                        false);
            } catch (InstantiationException e) {
                // This case is only printed and not reported, so scene stays null and loadAd()
                // later reports 105.
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Shared by every ad this adapter loads; it maps the SDK's interaction events onto callback.
     */
    public YmRewardAd.RewardAdInteractionListener interactionListener=new YmRewardAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            LogUtil.logDebugTaggedSimple(logTag,"onAdExposure");
            if (callback != null)
                callback.onAdExposed(adBean);
        }

        @Override
        public void onAdClose() {
            LogUtil.logDebugTaggedSimple(logTag,"onAdClose");
            if (callback != null)
                callback.onAdClosed(adBean);
        }

        // Errors after load are reported as 123 with fixed inner code 110 and logged as 107;
        // callback is not told.
        @Override
        public void onAdError() {
            LogUtil.logDebugTaggedSimple(logTag,"onAdLoadFailed");
            reporter.reportError(adBean.getChannelNumber(), channelId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    123,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            110, "ad load failed"),
                    true);
            LogUtil.logErrorEventTagged(logTag,
                    new ResultInfo(107, String.format(
                            "onError: on ad error, %d, %s", 110, "ad load failed")));
        }

        @Override
        public void onAdComplete() {
            LogUtil.logDebugTaggedSimple(logTag,"onAdComplete");
            if (callback != null)
                callback.onAdComplete(adBean);
        }

        // Skips are only logged and not forwarded to callback.
        @Override
        public void onAdSkipped() {
            LogUtil.logDebugTaggedSimple(logTag,"onAdSkipped");

        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(logTag,"onAdClick");
            if (callback != null)
                callback.onAdClicked(adBean);
        }

        @Override
        public void onRewardVerify() {
            LogUtil.logDebugTaggedSimple(logTag,"onRewardVerify");
            if (callback != null)
                callback.onAdReward(adBean);

        }
    };
    /**
     * Has no body, so the reset() calls on failure paths change no state.
     */
    public final void reset(){
    }
}
