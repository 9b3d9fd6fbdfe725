package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class BDAdConfig {
    /**
     * This stub initialises nothing, whereas Baidu's BDAdConfig.init() starts the ad SDK with the
     * built settings.
     */
    public void init() { }
    /**
     * Every method here returns null, unlike Baidu's builder, which returns itself from each
     * setter and a config from build. So chaining a second call throws NullPointerException, and
     * build() never yields a config to call init() on.
     */
    public static class Builder {
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder resourceId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig build() { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setCodeId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder adNum(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder appId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setPlacementId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setSize(float a0, float a1) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setSlotId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setCustomUserId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setBackUrl(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder screenOrientation(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder showLandscape(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder width(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder slotId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setPosId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setSize(int a0, int a1) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setTolerateTime(float a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setSkipTime(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder showNotification(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder debug(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAppId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAppsid(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig build(android.app.Activity a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAdLoadType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder supportRenderControl() { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setUserId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setOrientation(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder slotType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setDebug(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder appSecret(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAdCount(int a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setMediaExtra(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setVersion(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setBundle(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setName(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAppKey(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setAppSecret(String a0) { return null; }
        public com.baidu.mobads.sdk.api.BDAdConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
