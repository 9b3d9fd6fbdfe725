/*
 * Checks an ad type name against a fixed list of ten names and returns true only for an exact,
 * case-sensitive match.
 */
package com.fn.sdk.library;

/**
 * 用于验证广告类型的合法性
 */
public class AdTypeValidator {
    public static boolean isKnownAdType(String adType) {
        // Calls equals on the argument, so a null adType throws NullPointerException instead of
        // returning false.
        return  adType.equals("init") ||
                adType.equals("splashAd") ||
                adType.equals("bannerAd") ||
                adType.equals("rewardAd") ||
                adType.equals("interstitialAd") ||
                adType.equals("fLowAd") ||
                adType.equals("drawAd") ||
                adType.equals("cpuAd") ||
                adType.equals("videoAd") ||
                adType.equals("fullScreenVideoAd");
    }
}
