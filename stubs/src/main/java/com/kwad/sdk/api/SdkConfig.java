package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class SdkConfig {
    /**
     * Every method returns null and ignores its arguments, whereas the SDK's builder returns
     * itself from each setter, as in appId(id).showNotification(true).build(). Chaining a second
     * call onto any setter here throws NullPointerException.
     */
    public static class Builder {
        public com.kwad.sdk.api.SdkConfig.Builder resourceId(String a0) { return null; }
        /**
         * Returns null where the SDK returns a config for its initialisation, so nothing set on
         * the builder reaches any init call.
         */
        public com.kwad.sdk.api.SdkConfig build() { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setCodeId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder adNum(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder appId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setPlacementId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setSlotId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setCustomUserId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setBackUrl(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder screenOrientation(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder showLandscape(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder width(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder slotId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setPosId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setTolerateTime(float a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setSkipTime(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder showNotification(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder debug(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAppId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAppsid(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig build(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAdLoadType(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder supportRenderControl() { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setUserId(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setOrientation(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder slotType(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setDebug(boolean a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder appSecret(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAdCount(int a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setMediaExtra(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setVersion(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setBundle(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setName(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAppKey(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setAppSecret(String a0) { return null; }
        public com.kwad.sdk.api.SdkConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
