package com.kwad.components.ad.playcontrol.player;

import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.sdk.contentalliance.kwai.kwai.VideoPlayParams;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou ad SDK's ad video player: keeps the play listeners; no ad video is sent, so nothing plays. */
public class AdPlayManager {
    public AdTemplate mAdTemplate;
    public boolean userPlayRequested;
    public final TemplateChecker adTemplateChecker = new TemplateChecker();
    public final PlayController videoPlayController = new PlayController();
    private final List<VideoPlayStateListener> listeners = new ArrayList<>();

    public AdPlayManager(AdTemplate template) {
        mAdTemplate = template;
    }

    public void addVideoPlayStateListener(VideoPlayStateListener listener) {
        listeners.add(listener);
    }

    /** Whether the ad has something to play. */
    public class TemplateChecker {
        public boolean canPlay() {
            return mAdTemplate != null && !mAdTemplate.adInfoList.isEmpty();
        }
    }

    /** Plays the video the params name. */
    public static class PlayController {
        private VideoPlayParams params;

        public void setPlayParams(VideoPlayParams params) {
            this.params = params;
        }

        public void start() {
        }
    }
}
