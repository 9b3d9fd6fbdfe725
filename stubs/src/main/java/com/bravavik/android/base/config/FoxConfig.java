package com.bravavik.android.base.config;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxConfig {
    public static class Builder {
        public com.bravavik.android.base.config.FoxConfig.Builder resourceId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig build() { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setCodeId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder adNum(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder appId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setPlacementId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setSize(float a0, float a1) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setSlotId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setCustomUserId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setBackUrl(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder screenOrientation(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder showLandscape(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder width(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder slotId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setPosId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setSize(int a0, int a1) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setTolerateTime(float a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setSkipTime(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder showNotification(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder debug(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAppId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAppsid(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig build(android.app.Activity a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAdLoadType(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder supportRenderControl() { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setUserId(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setOrientation(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder slotType(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setDebug(boolean a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder appSecret(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAdCount(int a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setMediaExtra(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setVersion(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setBundle(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setName(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAppKey(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setAppSecret(String a0) { return null; }
        public com.bravavik.android.base.config.FoxConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
