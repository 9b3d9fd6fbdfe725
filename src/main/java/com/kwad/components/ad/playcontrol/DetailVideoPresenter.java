/*
 * Makes the ad's video view clickable once playback begins, and turns a tap on it into an ad jump
 * plus a click report. onCreate finds the view. onBind registers a play state listener that
 * attaches this presenter as the view's click listener on play start. onUnbind detaches it, so a
 * later tap does nothing.
 */
package com.kwad.components.ad.playcontrol;

import android.view.View;

import com.kwad.components.ad.playcontrol.kwai.AdPresenter;
import com.kwad.components.core.click.jump.AdJumpHelper;
import com.kwad.components.core.video.DetailVideoView;
import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.sdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class DetailVideoPresenter extends AdPresenter implements View.OnClickListener {

    private DetailVideoView mDetailVideoView;

    @Override
    public final void onBind() {
        super.onBind();
        this.mVideoPlayStateListener = new VideoPlayStateListener() {
            @Override
            public final void onVideoPlayStart() {
                super.onVideoPlayStart();
                // Taps are accepted only after playback starts, because the click listener is
                // attached here rather than in onBind.
                DetailVideoPresenter.this.mDetailVideoView.setOnClickListener(DetailVideoPresenter.this);
            }
        };
        this.mAdContext.adPlayManager.addVideoPlayStateListener(this.mVideoPlayStateListener);
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == this.mDetailVideoView) {
            AdJumpHelper.AdJumpConfig adJumpConfig = new AdJumpHelper.AdJumpConfig(this.mDetailVideoView.getContext());
            adJumpConfig.adTemplate = this.mAdContext.mAdTemplate;
            adJumpConfig.apkDownloadHelper = this.mAdContext.mApkDownloadHelper;
            // The jump callback is empty; the click is reported separately through the interaction
            // helper below.
            adJumpConfig.jumpListener = new AdJumpHelper.OnAdClickListener() {
                @Override
                public final void onAdClicked() {
                }
            };
            AdJumpHelper.handleAdJump(adJumpConfig);
            this.mAdContext.adInteractionHelper.handleClick(this.mDetailVideoView);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.mDetailVideoView = (DetailVideoView) findViewById(R.id.ksad_video_player);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        // Clearing the listener stops taps on the view from reaching a presenter that is no longer
        // bound.
        this.mDetailVideoView.setOnClickListener(null);
    }
}
