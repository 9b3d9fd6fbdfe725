package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsAdVideoPlayConfig {
    /**
     * Every method of this stub builder returns null, unlike the SDK's builder, whose setters
     * return the builder itself and whose build() returns a config. A chain such as new
     * Builder().videoSoundEnable(true).build() therefore throws a NullPointerException at its
     * second call, and even a lone build() gives null.
     */
    public static class Builder {
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder resourceId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig build() { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setCodeId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder adNum(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder appId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setPlacementId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setSlotId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setCustomUserId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setBackUrl(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder screenOrientation(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder showLandscape(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder width(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder slotId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setPosId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setTolerateTime(float a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setSkipTime(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder showNotification(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder debug(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAppId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAppsid(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig build(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAdLoadType(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder supportRenderControl() { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setUserId(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setOrientation(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder slotType(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setDebug(boolean a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder appSecret(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAdCount(int a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setMediaExtra(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setVersion(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setBundle(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setName(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAppKey(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setAppSecret(String a0) { return null; }
        public com.kwad.sdk.api.KsAdVideoPlayConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
