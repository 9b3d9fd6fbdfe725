package com.jd.ad.sdk.work;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JadPlacementParams {
    public static class Builder {
        public com.jd.ad.sdk.work.JadPlacementParams.Builder resourceId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams build() { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setCodeId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setEnableUserControl(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder adNum(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder appId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setPlacementId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setSize(float a0, float a1) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setSlotId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setLpDarkMode(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setCustomUserId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder addExtra(String a0, String a1) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setBackUrl(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder screenOrientation(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder showLandscape(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder videoSoundEnable(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder width(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder slotId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setPosId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setSize(int a0, int a1) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setTolerateTime(float a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setSkipTime(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder showNotification(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder debug(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAppId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAppsid(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams build(android.app.Activity a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setEnableLog(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAdLoadType(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder supportRenderControl() { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setUserId(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setOrientation(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder slotType(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setDebug(boolean a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder appSecret(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAdCount(int a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setMediaExtra(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setContext(android.app.Activity a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setVersion(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setBundle(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setName(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAppKey(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setAppSecret(String a0) { return null; }
        public com.jd.ad.sdk.work.JadPlacementParams.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
