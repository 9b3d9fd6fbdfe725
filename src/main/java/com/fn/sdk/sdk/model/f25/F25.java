/*
 * Adapts a reward ad channel. init checks the app id, builds a VoiceConfig through reflection and
 * calls the channel's static init with it. It sets the volatile initialized flag to true only
 * after that call returns. rewardAd reads the flag at once, with no wait, and either reports error
 * 102 or hands the request to VoiceRewardAd.
 */
package com.fn.sdk.sdk.model.f25;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.SdkVersionInfo;
import com.fn.sdk.library.VoiceRewardAd;
import com.fn.sdk.strategy.databean.AdBean;
import com.xlx.speech.voicereadsdk.bean.VoiceConfig;

import java.lang.reflect.Method;

public class F25 extends ChannelAdapter<F25> {

    /**
     * Init state
     */
    public volatile boolean initialized = false;

    @Override
    public String getChannel() {
        return com.fn.sdk.library.SdkVersionInfo.getSdkCode();
    }

    @Override
    public String getPackageName() {
        return com.fn.sdk.library.SdkVersionInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return SdkVersionInfo.getSdkVersionCode();
    }

    @Override
    public String getVersion() {
        return SdkVersionInfo.getVersionName();
    }

    @Override
    public F25 init(AdLoadStrategy reporter, Activity mActivity, String unId, AdBean adParameter) {
        Log.d("TAG", "init: ++++++++++++++++++");
        if (TextUtils.isEmpty(adParameter.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                    com.fn.sdk.library.ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "appId empty error"), true);
            initialized = false;
            return this;
        } else {
            try {
                // The SpeechVoiceSdk class name is built from getPackageName, and init is looked
                // up with Context and VoiceConfig parameters; the activity is later passed as the
                // Context.
                Method setLocalPluginImplementer = getStaticMethod(getPackageName() + ".SpeechVoiceSdk", "init", Context.class, VoiceConfig.class);
                // The $ names the nested Builder class in its binary form; the builder is created
                // with a no-argument newInstance call.
                VoiceConfig.Builder localPluginImplementerBuilder = (VoiceConfig.Builder) getInstanceConstructor("com.xlx.speech.voicereadsdk.bean.VoiceConfig$Builder").newInstance();
                localPluginImplementerBuilder
                        .appId(adParameter.getThirdAppId())
                        .appSecret(adParameter.getSecretKey())
                        .debug(false);
                VoiceConfig localPluginImplementer = localPluginImplementerBuilder.build();
                // The receiver is null because init is static; the flag is set only if this call
                // returns without throwing.
                setLocalPluginImplementer.invoke(null, mActivity, localPluginImplementer);

                initialized = true;
            } catch (Exception e) {
                // Every exception, whatever its cause, is reported as code 106 with the
                // missing-package message and leaves the flag false.
                reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
                initialized = false;
            }

        }
        return this;
    }

    public void rewardAd(AdLoadStrategy adReport, Activity activity, ViewGroup viewContent, String unId, AdBean adParameter, AdLoadCallback listener) {
        // The listener is cast before the flag is checked, so a non-null listener that is not a
        // RewardAdCallback throws even when init failed.
        RewardAdCallback callback = null;
        if (listener != null) {
            callback = ((RewardAdCallback) listener);
        }
        if (!initialized) {
            adReport.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 102,
                    com.fn.sdk.library.ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error" + " [%s]"));
        } else {
            VoiceRewardAd voiceRewardAd = new VoiceRewardAd(activity, getSdkName(), getChannel(), getPackageName(), unId, adParameter, callback);
            voiceRewardAd.setReporter(adReport);
            voiceRewardAd.loadVoiceAd();
        }
    }
}
