/*
 * Shows a network unavailable view when the ad is bound without a connection, and hides it as soon
 * as the video starts or is playing. onCreate finds the view, and onBind, which needs it, checks
 * connectivity once.
 */
package com.kwad.components.ad.playcontrol;

import android.view.View;

import com.kwad.components.ad.playcontrol.kwai.AdPresenter;
import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.sdk.R;
import com.kwad.sdk.utils.NetworkUtils;

public final class NetworkUnavailablePresenter extends AdPresenter {

    private View unavailableView;

    @Override
    public final void onBind() {
        super.onBind();
        // When connected, the view is hidden and the method returns before any play state listener
        // is created or registered.
        if (NetworkUtils.isNetworkConnected(this.unavailableView.getContext())) {
            this.unavailableView.setVisibility(8);
            return;
        }
        this.unavailableView.setVisibility(0);
        // Both callbacks hide the view, so whichever event arrives first removes it.
        this.mVideoPlayStateListener = new VideoPlayStateListener() {
            @Override
            public final void onVideoPlayStart() {
                super.onVideoPlayStart();
                if (NetworkUnavailablePresenter.this.unavailableView.getVisibility() == View.VISIBLE) {
                    NetworkUnavailablePresenter.this.unavailableView.setVisibility(8);
                }
            }

            @Override
            public final void onVideoPlaying() {
                super.onVideoPlaying();
                if (NetworkUnavailablePresenter.this.unavailableView.getVisibility() == View.VISIBLE) {
                    NetworkUnavailablePresenter.this.unavailableView.setVisibility(8);
                }
            }
        };
        this.mAdContext.adPlayManager.addVideoPlayStateListener(this.mVideoPlayStateListener);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.unavailableView = findViewById(R.id.ksad_video_network_unavailable);
    }
}
