package com.alibaba.sdk.android.cloudcode;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class AdSlot {
    /**
     * Every builder method here returns null, unlike a real builder, which returns itself. So a
     * chained call such as new Builder().setCodeId(id).build() throws NullPointerException at its
     * second step, and build() never yields a slot.
     */
    public static class Builder {
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder resourceId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot build() { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setCodeId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setEnableUserControl(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder adNum(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder appId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setPlacementId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setSize(float a0, float a1) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setSlotId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setLpDarkMode(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setCustomUserId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder addExtra(String a0, String a1) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setBackUrl(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder screenOrientation(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder showLandscape(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder videoSoundEnable(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder width(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder slotId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setPosId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setSize(int a0, int a1) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setTolerateTime(float a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setSkipTime(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder showNotification(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder debug(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAppId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAppsid(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot build(android.app.Activity a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setEnableLog(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAdLoadType(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder supportRenderControl() { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setUserId(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setOrientation(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder slotType(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setDebug(boolean a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder appSecret(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAdCount(int a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setMediaExtra(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setContext(android.app.Activity a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setVersion(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setBundle(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setName(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAppKey(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setAppSecret(String a0) { return null; }
        public com.alibaba.sdk.android.cloudcode.AdSlot.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
