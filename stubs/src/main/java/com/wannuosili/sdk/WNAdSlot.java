package com.wannuosili.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WNAdSlot {
    /**
     * Every setter here returns null, where a builder normally returns itself for chaining, and
     * both build methods return null. A chained second call therefore throws NullPointerException,
     * and a slot passed to WNAdManager.loadRewardVideoAd after build is null.
     */
    public static class Builder {
        public com.wannuosili.sdk.WNAdSlot.Builder resourceId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot build() { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setCodeId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setEnableUserControl(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder adNum(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder appId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setPlacementId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setSize(float a0, float a1) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setSlotId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setLpDarkMode(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setCustomUserId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder addExtra(String a0, String a1) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setBackUrl(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder screenOrientation(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder showLandscape(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder videoSoundEnable(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder width(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder slotId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setPosId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setSize(int a0, int a1) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setTolerateTime(float a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setSkipTime(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder showNotification(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder debug(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAppId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAppsid(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot build(android.app.Activity a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setEnableLog(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAdLoadType(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder supportRenderControl() { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setUserId(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setOrientation(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder slotType(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setDebug(boolean a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder appSecret(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAdCount(int a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setMediaExtra(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setContext(android.app.Activity a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setVersion(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setBundle(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setName(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAppKey(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setAppSecret(String a0) { return null; }
        public com.wannuosili.sdk.WNAdSlot.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
