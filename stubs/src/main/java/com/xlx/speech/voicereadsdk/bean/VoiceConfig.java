package com.xlx.speech.voicereadsdk.bean;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class VoiceConfig {
    public static class Builder {
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder resourceId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig build() { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setCodeId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder adNum(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder appId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setPlacementId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setSize(float a0, float a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setSlotId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setCustomUserId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setBackUrl(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder screenOrientation(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder showLandscape(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder width(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder slotId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setPosId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setSize(int a0, int a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setTolerateTime(float a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setSkipTime(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder showNotification(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder debug(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAppId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAppsid(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig build(android.app.Activity a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAdLoadType(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder supportRenderControl() { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setUserId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setOrientation(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder slotType(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setDebug(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder appSecret(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAdCount(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setMediaExtra(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setVersion(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setBundle(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setName(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAppKey(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setAppSecret(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.VoiceConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
