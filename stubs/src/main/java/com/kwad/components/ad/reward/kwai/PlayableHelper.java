package com.kwad.components.ad.reward.kwai;

import com.kwad.sdk.core.response.model.AdInfo;

/** Stand-in for the Kuaishou ad SDK's playable-ad checks: playables need the SDK's engine, which is not here. */
public class PlayableHelper {
    public static boolean isPlayableAd(AdInfo info) {
        return info.adStyle == 4;
    }

    public static boolean isPlayableEnabled() {
        return false;
    }
}
