package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class KsScene {
    /**
     * Every method here returns null, whereas the SDK's builder returns itself from each setter
     * and a scene from build(). In a chain such as a setter followed by build(), the second call
     * therefore throws NullPointerException, and a lone build() gives null. All arguments are
     * ignored.
     */
    public static class Builder {
        public com.kwad.sdk.api.KsScene.Builder resourceId(String a0) { return null; }
        /**
         * Gives null rather than a scene, so the loaders above receive null; they ignore their
         * scene argument anyway.
         */
        public com.kwad.sdk.api.KsScene build() { return null; }
        public com.kwad.sdk.api.KsScene.Builder setCodeId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setEnableUserControl(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder adNum(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder appId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setPlacementId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setSlotId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setLpDarkMode(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setCustomUserId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder addExtra(String a0, String a1) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setBackUrl(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder screenOrientation(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder showLandscape(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder videoSoundEnable(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder width(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder slotId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setPosId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setTolerateTime(float a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setSkipTime(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder showNotification(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder debug(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAppId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAppsid(String a0) { return null; }
        public com.kwad.sdk.api.KsScene build(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setEnableLog(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAdLoadType(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.kwad.sdk.api.KsScene.Builder supportRenderControl() { return null; }
        public com.kwad.sdk.api.KsScene.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setUserId(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setOrientation(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder slotType(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setDebug(boolean a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder appSecret(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAdCount(int a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setMediaExtra(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setContext(android.app.Activity a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setVersion(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setBundle(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setName(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAppKey(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setAppSecret(String a0) { return null; }
        public com.kwad.sdk.api.KsScene.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
