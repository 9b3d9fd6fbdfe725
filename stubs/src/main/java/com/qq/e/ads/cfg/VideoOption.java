package com.qq.e.ads.cfg;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class VideoOption {
    /**
     * Every method of this builder returns null in this stub, so a chained call such as new
     * Builder().setAutoPlayMuted(true).build() throws NullPointerException at the second call, and
     * build() gives null instead of a VideoOption; the SDK's VideoOption.Builder returns itself
     * from its setters and builds a real VideoOption.
     */
    public static class Builder {
        public com.qq.e.ads.cfg.VideoOption.Builder resourceId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption build() { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setCodeId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAutoPlayPolicy(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAutoPlayMuted(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setDetailPageMuted(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setNeedCoverImage(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setNeedProgressBar(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setEnableDetailPage(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setEnableUserControl(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder adNum(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder appId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setPlacementId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setSize(float a0, float a1) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setSlotId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setLpFontSize(com.baidu.mobads.sdk.api.CpuLpFontSize a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setLpDarkMode(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setCustomUserId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder addExtra(String a0, String a1) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setBackUrl(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder screenOrientation(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder showLandscape(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder videoSoundEnable(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder width(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder slotId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setPosId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setSize(int a0, int a1) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setTolerateTime(float a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setSkipTime(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setSplashAdClickAreaType(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder showNotification(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder debug(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAppId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAppsid(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption build(android.app.Activity a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setEnableLog(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setCustomController(com.jd.ad.sdk.widget.JadCustomController a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAdLoadType(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setExpressViewAcceptedSize(float a0, float a1) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder supportRenderControl() { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder nightThemeStyleAssetsFileName(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setUserId(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setOrientation(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder dataFlowAutoStart(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder slotType(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setDebug(boolean a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder appSecret(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setImageAcceptedSize(int a0, int a1) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAdCount(int a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setInitCallback(com.kwad.sdk.api.KsInitCallback a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setMediaExtra(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setContext(android.app.Activity a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setVersion(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setBundle(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setName(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAppKey(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setAppSecret(String a0) { return null; }
        public com.qq.e.ads.cfg.VideoOption.Builder setUserDataController(com.bravavik.android.controller.FoxCustomController a0) { return null; }
    }
}
