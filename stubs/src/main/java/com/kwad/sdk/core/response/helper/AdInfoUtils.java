package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;

/** Stand-in for the Kuaishou ad SDK's ad field helpers. */
public class AdInfoUtils {
    /** Auto-play type 1: always; 2: on wifi only. */
    public static boolean isAlwaysAutoPlay(AdInfo info) {
        return info.autoPlayType == 1;
    }

    public static boolean isWifiAutoPlay(AdInfo info) {
        return info.autoPlayType == 2;
    }

    public static AdInfo.VideoMaterial getVideoMaterial(AdInfo info) {
        return info.videoMaterial;
    }

    public static String getActionText(AdInfo info) {
        return info.adBaseInfo.actionText;
    }

    public static boolean isLiveSubscribe(AdInfo info) {
        return info.adBaseInfo.liveSubscribe;
    }

    public static String getAdTitle(AdInfo info) {
        return info.adBaseInfo.adTitle;
    }

    public static String getAppIconUrl(AdInfo info) {
        return info.adBaseInfo.appIconUrl;
    }

    public static String getExtraInfo(AdInfo info) {
        return info.adBaseInfo.extraInfo;
    }

    public static String getCoverUrl(AdInfo info) {
        return info.coverUrl;
    }

    /** Style 3: a full-screen video ad; style 4: a playable card. */
    public static boolean isFullScreenVideo(AdInfo info) {
        return info.adStyle == 3;
    }

    public static boolean isPlayableCard(AdInfo info) {
        return info.adStyle == 4;
    }
}
