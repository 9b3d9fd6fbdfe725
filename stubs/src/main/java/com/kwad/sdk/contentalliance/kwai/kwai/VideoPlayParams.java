package com.kwad.sdk.contentalliance.kwai.kwai;

import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's play parameters: the ad to play. */
public class VideoPlayParams {
    public AdTemplate adTemplate;

    public static VideoPlayParams create(AdTemplate template) {
        VideoPlayParams params = new VideoPlayParams();
        params.adTemplate = template;
        return params;
    }
}
