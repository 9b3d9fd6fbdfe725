package com.kwad.sdk.utils;

import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's play preparation: the user asked for the video (behaviour 1). */
public class AdUtils {
    public static void prepareVideoPlay(AdTemplate template) {
        template.mVideoPlayerStatus.mVideoPlayerBehavior = 1;
    }
}
