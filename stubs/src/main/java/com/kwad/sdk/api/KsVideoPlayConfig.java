package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsVideoPlayConfig {
    /**
     * Every method returns null and ignores its arguments, whereas the SDK's builder returns
     * itself from each setter, as in showLandscape(false).build(). Chaining a second call onto any
     * setter here throws NullPointerException.
     */
    public static class Builder {
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder resourceId(String a0) { return null; }
        /**
         * Returns null where the SDK returns a play config; the show methods that take one in
         * these stubs ignore it.
         */
        public com.kwad.sdk.api.KsVideoPlayConfig build() { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setCodeId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder adNum(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder appId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setPlacementId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setSlotId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setCustomUserId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setBackUrl(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder screenOrientation(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder showLandscape(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder width(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder slotId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setPosId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setTolerateTime(float a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setSkipTime(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder showNotification(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder debug(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAppId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAppsid(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig build(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAdLoadType(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder supportRenderControl() { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setUserId(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setOrientation(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder slotType(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setDebug(boolean a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder appSecret(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAdCount(int a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setMediaExtra(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setVersion(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setBundle(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setName(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAppKey(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setAppSecret(String a0) { return null; }
        public com.kwad.sdk.api.KsVideoPlayConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
