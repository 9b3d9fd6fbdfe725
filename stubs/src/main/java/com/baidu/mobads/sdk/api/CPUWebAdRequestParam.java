package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class CPUWebAdRequestParam {
    public static class Builder {
        /**
         * Every method here returns null, unlike the Baidu SDK builder, whose setters return the
         * builder itself and whose build() returns the parameters; a chained call therefore throws
         * a NullPointerException at its second step, and build() gives null.
         */
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder resourceId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam build() { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setCodeId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setEnableUserControl(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder adNum(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder appId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setPlacementId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setSize(float a0, float a1) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setSlotId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setLpDarkMode(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setCustomUserId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder addExtra(String a0, String a1) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setBackUrl(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder screenOrientation(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder showLandscape(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder videoSoundEnable(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder width(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder slotId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setPosId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setSize(int a0, int a1) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setTolerateTime(float a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setSkipTime(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder showNotification(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder debug(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAppId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAppsid(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam build(android.app.Activity a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setEnableLog(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAdLoadType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder supportRenderControl() { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setUserId(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setOrientation(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder slotType(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setDebug(boolean a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder appSecret(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAdCount(int a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setMediaExtra(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setContext(android.app.Activity a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setVersion(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setBundle(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setName(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAppKey(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setAppSecret(String a0) { return null; }
        public com.baidu.mobads.sdk.api.CPUWebAdRequestParam.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
