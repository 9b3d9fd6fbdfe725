package com.jd.ad.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JadYunSdkConfig {
    public static class Builder {
        /**
         * Every setter here returns null instead of the builder, so the second call in a chain
         * throws NullPointerException, and build returns null instead of a config; the JD SDK's
         * builder returns itself from each setter.
         */
        public com.jd.ad.sdk.JadYunSdkConfig.Builder resourceId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig build() { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setCodeId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setEnableUserControl(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder adNum(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder appId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setPlacementId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setSize(float a0, float a1) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setSlotId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setLpDarkMode(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setCustomUserId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder addExtra(String a0, String a1) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setBackUrl(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder screenOrientation(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder showLandscape(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder videoSoundEnable(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder width(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder slotId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setPosId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setSize(int a0, int a1) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setTolerateTime(float a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setSkipTime(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder showNotification(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder debug(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAppId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAppsid(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig build(android.app.Activity a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setEnableLog(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAdLoadType(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder supportRenderControl() { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setUserId(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setOrientation(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder slotType(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setDebug(boolean a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder appSecret(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAdCount(int a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setMediaExtra(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setContext(android.app.Activity a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setVersion(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setBundle(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setName(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAppKey(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setAppSecret(String a0) { return null; }
        public com.jd.ad.sdk.JadYunSdkConfig.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
