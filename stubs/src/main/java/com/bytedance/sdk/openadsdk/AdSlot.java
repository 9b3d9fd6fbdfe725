package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class AdSlot {
    /**
     * Every setter here returns null instead of the builder, unlike Pangle's AdSlot.Builder, which
     * returns itself so that calls can be chained. On this stub, a chained call throws
     * NullPointerException at its second step.
     */
    public static class Builder {
        public com.bytedance.sdk.openadsdk.AdSlot.Builder resourceId(String a0) { return null; }
        /**
         * This returns null rather than a built AdSlot, unlike Pangle. The load methods of this
         * stub's TTAdNative ignore the slot anyway.
         */
        public com.bytedance.sdk.openadsdk.AdSlot build() { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setCodeId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setEnableUserControl(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder adNum(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder appId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setPlacementId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setSize(float a0, float a1) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setSlotId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setLpDarkMode(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setCustomUserId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder addExtra(String a0, String a1) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setBackUrl(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder screenOrientation(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder showLandscape(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder videoSoundEnable(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder width(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder slotId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setPosId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setSize(int a0, int a1) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setTolerateTime(float a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setSkipTime(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder showNotification(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder debug(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAppId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAppsid(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot build(android.app.Activity a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setEnableLog(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAdLoadType(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder supportRenderControl() { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setUserId(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setOrientation(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder slotType(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setDebug(boolean a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder appSecret(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAdCount(int a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setMediaExtra(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setContext(android.app.Activity a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setVersion(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setBundle(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setName(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAppKey(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setAppSecret(String a0) { return null; }
        public com.bytedance.sdk.openadsdk.AdSlot.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
