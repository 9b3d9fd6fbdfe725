package com.wannuosili.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WNAdConfig {
    /**
     * Every setter here returns null, where a builder normally returns itself for chaining, and
     * both build methods return null. A chain such as new Builder().setCodeId(id).setAdCount(1)
     * therefore throws NullPointerException at the second call, and code that reaches build gets
     * no config.
     */
    public static class Builder {
        public com.wannuosili.sdk.WNAdConfig.Builder resourceId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig build() { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setCodeId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder adNum(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder appId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setPlacementId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setSize(float a0, float a1) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setSlotId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setCustomUserId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setBackUrl(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder screenOrientation(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder showLandscape(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder width(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder slotId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setPosId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setSize(int a0, int a1) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setTolerateTime(float a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setSkipTime(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder showNotification(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder debug(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAppId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAppsid(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig build(android.app.Activity a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAdLoadType(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder supportRenderControl() { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setUserId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setOrientation(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder slotType(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setDebug(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder appSecret(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAdCount(int a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setMediaExtra(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setVersion(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setBundle(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setName(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAppKey(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setAppSecret(String a0) { return null; }
        public com.wannuosili.sdk.WNAdConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
