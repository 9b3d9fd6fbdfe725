package com.xlx.speech.voicereadsdk.bean;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class AdSlot {
    /**
     * Every setter here returns null, where a builder normally returns itself for chaining, and
     * both build methods return null. Any chain of two or more calls therefore throws
     * NullPointerException, and build yields no AdSlot.
     */
    public static class Builder {
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder resourceId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot build() { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setCodeId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setEnableUserControl(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder adNum(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder appId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setPlacementId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setSize(float a0, float a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setSlotId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setLpDarkMode(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setCustomUserId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder addExtra(String a0, String a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setBackUrl(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder screenOrientation(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder showLandscape(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder videoSoundEnable(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder width(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder slotId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setPosId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setSize(int a0, int a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setTolerateTime(float a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setSkipTime(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder showNotification(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder debug(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAppId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAppsid(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot build(android.app.Activity a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setEnableLog(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAdLoadType(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder supportRenderControl() { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setUserId(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setOrientation(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder slotType(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setDebug(boolean a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder appSecret(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAdCount(int a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setMediaExtra(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setContext(android.app.Activity a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setVersion(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setBundle(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setName(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAppKey(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setAppSecret(String a0) { return null; }
        public com.xlx.speech.voicereadsdk.bean.AdSlot.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
