/*
 * Loads and shows a voice-read rewarded ad for one channel slot and passes its lifecycle on to a
 * RewardAdCallback. loadVoiceAd finds the voice SDK manager by reflection from sdkPackage and
 * requests an ad for the bean's third-party ad id. On success it moves to the UI thread and asks
 * the reporter whether the slot may show. It then either marks a preloaded ad ready or shows the
 * ad at once through showVoiceAd, which forwards show, reward, error and close events. Failures
 * are reported through the reporter and logged under logTag.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnReward;
import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;

/**
 * <p>
 * 声音奖励广告
 */
public class VoiceRewardAd extends ChannelAdBase<VoiceRewardAd> implements SelfTyped<VoiceRewardAd> {
    public Activity activity;
    public RewardAdCallback listener;
    /**
     * These default to empty strings, but the constructor overwrites all three with its arguments,
     * which may be null.
     */
    public String logTag = "", sdkPackage = "", slotId = "";
    public AdBean adBean;
    public FnReward fnReward;
    /**
     * Always this object, set in the constructor; the anonymous listeners pass it to the static
     * accessors below.
     */
    public VoiceRewardAd self;

    public VoiceRewardAd(Activity activity, String logTag, String sdkVersion, String sdkPackage, String slotId, AdBean adBean, RewardAdCallback listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.slotId = slotId;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
    }

    public static AdBean getAdBean(VoiceRewardAd ad) {
        return ad.adBean;
    }

    public static String getSlotId(VoiceRewardAd ad) {
        return ad.slotId;
    }

    /**
     * getStatistics, getReporter, getTracker and getDispatcher all return the same reporter, so a
     * call through any of them reaches one object.
     */
    public static AdLoadStrategy getStatistics(VoiceRewardAd ad) {
        return ad.reporter;
    }

    public static AdLoadStrategy getReporter(VoiceRewardAd ad) {
        return ad.reporter;
    }

    public static RewardAdCallback getListener(VoiceRewardAd ad) {
        return ad.listener;
    }

    public static void runShowVoiceAd(VoiceRewardAd ad) {
        ad.showVoiceAd();
    }

    public static VoiceRewardAd getSelf(VoiceRewardAd ad) {
        return ad.self;
    }

    public static AdLoadStrategy getTracker(VoiceRewardAd ad) {
        return ad.reporter;
    }

    public static Activity getActivity(VoiceRewardAd ad) {
        return ad.activity;
    }

    public static AdLoadStrategy getDispatcher(VoiceRewardAd ad) {
        return ad.reporter;
    }

    public static String getLogTag(VoiceRewardAd ad) {
        return ad.logTag;
    }

    /**
     * Returns this whether or not the request started. Results arrive later through the listener,
     * and reflection or cast failures are reported with code 106 instead of being thrown.
     */
    public VoiceRewardAd loadVoiceAd() {
        try {
            // SDK classes are resolved by reflection; a missing channel package ends in the catch below
            Object manager = findMethod(sdkPackage + ".SpeechVoiceSdk", "getAdManger").invoke(null);
            // The builder is created reflectively from its binary name, where $ marks the nested
            // Builder class, and is then cast to the compile-time type.
            AdSlot.Builder builder = (AdSlot.Builder) findConstructor("com.xlx.speech.voicereadsdk.bean.AdSlot$Builder").newInstance();
            builder.resourceId(adBean.getThirdAdsId());
            findMethod(sdkPackage + ".SpeechVoiceManager", "loadVoiceAd", Context.class, AdSlot.class, VoiceAdLoadListener.class).invoke(manager, activity, builder.build(), new VoiceAdLoadListener() {
                public void onAdLoadSuccess(float iCPM, int leftPackageCount, int rightPackageCount) {

                    Log.d("sss", "onAdLoadSuccess: ");


                    // The load callback may arrive off the main thread; the listener and
                    // showVoiceAd run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("sss", "show");

                            // canShow gates both branches; when it returns false nothing further
                            // happens, so the callback never hears about the loaded ad.
                            if (getReporter(self).canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                                // With preloading, the ad is only marked IS_READ and announced,
                                // and showing is left to a later showVoiceAd or self() call.
                                // Without preloading, onAdLoaded is followed at once by display.
                                if (adBean.isCanPreload()) {
                                    // 预加载结束
                                    getTracker(self).dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0L, adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());

                                    if (getListener(self) != null)
                                        getListener(self).onAdLoaded(adBean);
                                } else {
                                    // 非预加载回调
                                    if (getListener(self) != null)
                                        getListener(self).onAdLoaded(adBean);
                                    runShowVoiceAd(self);
                                }
                            }
                        }
                    });


                }

                // A load failure is reported as code 107, with the SDK's own code and message
                // formatted in, and is then logged; the listener is not told.
                public void onAdLoadError(int errorCode, String message) {
                    Log.d("sss", "onAdLoadError: " + message);
                    getDispatcher(self).reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), errorCode, message), true);
                    LogUtil.logErrorEventTagged(getLogTag(self), new ResultInfo(107,
                            String.format("onAdLoadError: on ad error, %d, %s", errorCode, message)));

                }


            });


        } catch (Exception e) {

            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
        }


        return this;

    }

    /**
     * Calling this displays the ad before returning this object; returnSelf returns the object
     * without showing anything.
     */
    @Override
    public VoiceRewardAd self() {

        // Shows the loaded voice ad.
        showVoiceAd();
        return this;
    }


    /**
     * Unlike loadVoiceAd, this calls SpeechVoiceSdk directly instead of resolving it through
     * sdkPackage.
     */
    public final void showVoiceAd() {
        SpeechVoiceSdk.getAdManger().showVoiceAd(activity, new SimpleVoiceAdListener() {

            // The reward amount is the iCPM value passed in, with an empty name; for example, an
            // iCPM of 12.5 gives a reward count of 12.5.
            public AdReward getRewardInfo(float iCPM, AdReward adReward, int stepNum) {
                Log.d("sssss3333", "onRewardVerify  " + "iCPM = " + iCPM + " stepNum = " + stepNum);
                String rewardName = ""; // 激励广告的奖励名称，可根据实际需求填充
                float rewardCount = iCPM;
                adReward.setRewardName(rewardName);
                adReward.setRewardCount(rewardCount);

                return adReward;
            }

            public void onAdShow() {
                LogUtil.logDebugTaggedSimple(getLogTag(self), "SpeechVoiceAdShow");

                if (listener != null)
                    listener.onAdExposed(adBean);

            }


            // The show-time error has no message, so code 107 is reported with empty text, and the
            // SDK error code appears only in the log.
            @Override
            public void onAdError(int errorCode) {
                super.onAdError(errorCode);
                getStatistics(self).reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, ""), true);
                LogUtil.logErrorEventTagged(getLogTag(self), new ResultInfo(107,
                        String.format("SpeechVoiceAdError: on ad error, %d, %s", errorCode, "")));

            }

            @Override
            public void onRewardVerify(String ecpmId, float iCPM, int stepNum) {

                super.onRewardVerify(ecpmId, iCPM, stepNum);
                LogUtil.logDebugTaggedSimple(getLogTag(self), "SpeechVoiceAdRewardVerify");

                // String.valueOf of an int is never empty, so the switch runs for every step. Only
                // step 1 grants the reward, step 2 is just logged, and other values do nothing.
                if (!TextUtils.isEmpty(String.valueOf(stepNum))) {
                    switch (stepNum) {
                        case 1:
                            Log.d("sssss111", "onRewardVerify: " + "tagId = " + ecpmId + " iCPM = " + iCPM + " stepNum = " + stepNum);
                            if (listener != null) {
                                listener.onAdReward(adBean);
                            }
                            break;
                        case 2:
                            Log.d("sssss2222", "onRewardVerify: " + "tagId = " + ecpmId + " iCPM = " + iCPM + " stepNum = " + stepNum);

                            break;
                    }
                }
            }

            // The SDK's own close handling runs first, then the listener receives onAdClosed if
            // one was given.
            @Override
            public void onAdClose() {
                super.onAdClose();
                LogUtil.logDebugTaggedSimple(getLogTag(self), "SpeechVoiceAdClose");
                if (listener != null) {
                    listener.onAdClosed(adBean);

                }
            }
        });
    }

    public VoiceRewardAd returnSelf() {
        return this;
    }


}
