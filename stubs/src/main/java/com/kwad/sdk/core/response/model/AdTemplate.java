package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou ad SDK's ad response; the stand-in network sends no ads. */
public class AdTemplate {
    public List<AdInfo> adInfoList = new ArrayList<>();
    public VideoPlayerStatus mVideoPlayerStatus = new VideoPlayerStatus();

    /** How the video is being played (2: waiting for the user). */
    public static class VideoPlayerStatus {
        public int mVideoPlayerBehavior;
    }
}
