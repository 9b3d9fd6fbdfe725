package com.fenneLin;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class YmScene {
    public static class Builder {
        public com.fenneLin.YmScene.Builder resourceId(String a0) { return null; }
        public com.fenneLin.YmScene build() { return null; }
        public com.fenneLin.YmScene.Builder setCodeId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.fenneLin.YmScene.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setEnableUserControl(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder adNum(int a0) { return null; }
        public com.fenneLin.YmScene.Builder appId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setPlacementId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setSize(float a0, float a1) { return null; }
        public com.fenneLin.YmScene.Builder setSlotId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.fenneLin.YmScene.Builder setLpDarkMode(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setCustomUserId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder addExtra(String a0, String a1) { return null; }
        public com.fenneLin.YmScene.Builder setBackUrl(String a0) { return null; }
        public com.fenneLin.YmScene.Builder screenOrientation(int a0) { return null; }
        public com.fenneLin.YmScene.Builder showLandscape(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder videoSoundEnable(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder width(int a0) { return null; }
        public com.fenneLin.YmScene.Builder slotId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setPosId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setSize(int a0, int a1) { return null; }
        public com.fenneLin.YmScene.Builder setTolerateTime(float a0) { return null; }
        public com.fenneLin.YmScene.Builder setSkipTime(int a0) { return null; }
        public com.fenneLin.YmScene.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.fenneLin.YmScene.Builder showNotification(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder debug(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setAppId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setAppsid(String a0) { return null; }
        public com.fenneLin.YmScene build(android.app.Activity a0) { return null; }
        public com.fenneLin.YmScene.Builder setEnableLog(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.fenneLin.YmScene.Builder setAdLoadType(int a0) { return null; }
        public com.fenneLin.YmScene.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.fenneLin.YmScene.Builder supportRenderControl() { return null; }
        public com.fenneLin.YmScene.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setUserId(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setOrientation(int a0) { return null; }
        public com.fenneLin.YmScene.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder slotType(int a0) { return null; }
        public com.fenneLin.YmScene.Builder setDebug(boolean a0) { return null; }
        public com.fenneLin.YmScene.Builder appSecret(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.fenneLin.YmScene.Builder setAdCount(int a0) { return null; }
        public com.fenneLin.YmScene.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.fenneLin.YmScene.Builder setMediaExtra(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setContext(android.app.Activity a0) { return null; }
        public com.fenneLin.YmScene.Builder setVersion(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setBundle(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setName(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setAppKey(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setAppSecret(String a0) { return null; }
        public com.fenneLin.YmScene.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
