package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class RequestParameters {
    /**
     * Every method here returns null, unlike the Baidu SDK builder, whose setters return the
     * builder itself and whose build() returns the parameters; a chained call therefore throws a
     * NullPointerException at its second step, and build() gives null.
     */
    public static class Builder {
        public com.baidu.mobads.sdk.api.RequestParameters.Builder resourceId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters build() { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setCodeId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setEnableUserControl(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder adNum(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder appId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setPlacementId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setSize(float a0, float a1) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setSlotId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setLpDarkMode(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setCustomUserId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder addExtra(String a0, String a1) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setBackUrl(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder screenOrientation(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder showLandscape(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder videoSoundEnable(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder width(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder slotId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setPosId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setSize(int a0, int a1) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setTolerateTime(float a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setSkipTime(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder showNotification(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder debug(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAppId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAppsid(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters build(android.app.Activity a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setEnableLog(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAdLoadType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder supportRenderControl() { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setUserId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setOrientation(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder slotType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setDebug(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder appSecret(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAdCount(int a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setMediaExtra(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setContext(android.app.Activity a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setVersion(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setBundle(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setName(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAppKey(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setAppSecret(String a0) { return null; }
        public com.baidu.mobads.sdk.api.RequestParameters.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
