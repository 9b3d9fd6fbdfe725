/*
 * Shows a play overlay over an ad video when autoplay is not allowed, and starts playback when the
 * user taps its play button. onCreate looks up the overlay views, and onBind depends on them.
 * onBind decides autoplay from the network state, the play config and the ad's own flags. When
 * autoplay is off, the overlay shows the video length and the button becomes clickable. A play
 * state listener registered with the play manager hides the overlay once playback starts or is
 * running.
 */
package com.kwad.components.ad.playcontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.playcontrol.kwai.AdPresenter;
import com.kwad.components.ad.playcontrol.player.AdPlayManager;
import com.kwad.components.core.internal.api.KSAdVideoPlayConfigImpl;
import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.sdk.R;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.contentalliance.kwai.kwai.VideoPlayParams;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.AdUtils;
import com.kwad.sdk.utils.NetworkUtils;
import com.kwad.sdk.utils.TimeFormatUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class DataFlowPresenter extends AdPresenter implements View.OnClickListener {

    private ViewGroup dataFlowContainer;

    private KsAdVideoPlayConfig playConfig;

    private ImageView playButton;

    private TextView playTipView;

    public DataFlowPresenter(KsAdVideoPlayConfig ksAdVideoPlayConfig) {
        this.playConfig = ksAdVideoPlayConfig;
    }

    @Override
    public final void onBind() {
        super.onBind();
        AdInfo adInfo = AdInfoHelper.getAdInfo(this.mAdContext.mAdTemplate);
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getContext());
        // Decide whether the video may start automatically on the current network
        boolean autoPlay = true;
        // With no connection, autoplay is always off. Otherwise a KSAdVideoPlayConfigImpl's
        // settings are checked first, and any other config type falls back to the ad's flags.
        if (isNetworkConnected) {
            KsAdVideoPlayConfig ksAdVideoPlayConfig = this.playConfig;
            if (ksAdVideoPlayConfig instanceof KSAdVideoPlayConfigImpl) {
                KSAdVideoPlayConfigImpl kSAdVideoPlayConfigImpl = (KSAdVideoPlayConfigImpl) ksAdVideoPlayConfig;
                // Type 1 forces autoplay, 2 allows it only on Wi-Fi, and 3 disables it. Any other
                // type defers to the data flow settings: for example, with a nonzero data flow
                // value on mobile data, the video autoplays only if isDataFlowAutoStart is true.
                if (kSAdVideoPlayConfigImpl.getVideoAutoPlayType() == 1) {
                    autoPlay = true;
                } else if (kSAdVideoPlayConfigImpl.getVideoAutoPlayType() == 2) {
                    autoPlay = NetworkUtils.isWifiConnected(getContext());
                } else if (kSAdVideoPlayConfigImpl.getVideoAutoPlayType() == 3) {
                    autoPlay = false;
                } else if (kSAdVideoPlayConfigImpl.getDataFlowAutoStartValue() != 0) {
                    autoPlay = NetworkUtils.isWifiConnected(getContext()) || (kSAdVideoPlayConfigImpl.isDataFlowAutoStart() && NetworkUtils.isMobileConnected(getContext()));
                } else {
                    // When the config states no preference, the ad's own flags decide: always
                    // autoplay, or autoplay only while Wi-Fi is connected.
                    autoPlay = (AdInfoUtils.isAlwaysAutoPlay(adInfo) || (AdInfoUtils.isWifiAutoPlay(adInfo) && NetworkUtils.isWifiConnected(getContext())));
                }
            } else {
                autoPlay = (AdInfoUtils.isAlwaysAutoPlay(adInfo) || (AdInfoUtils.isWifiAutoPlay(adInfo) && NetworkUtils.isWifiConnected(getContext())));
            }
        } else {
            autoPlay = false;
        }
        if (!autoPlay) {
            // The duration is multiplied by 1000 before formatting, so a videoDuration of 15 is
            // passed as 15000.
            this.playTipView.setText(TimeFormatUtils.formatDuration(AdInfoUtils.getVideoMaterial(adInfo).videoDuration * 1000));
            this.playButton.setOnClickListener(this);
            this.mAdContext.mAdTemplate.mVideoPlayerStatus.mVideoPlayerBehavior = 2;
            // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the overlay appears only when
            // autoplay was refused.
            this.dataFlowContainer.setVisibility(0);
        } else {
            this.dataFlowContainer.setVisibility(8);
        }
        // Both callbacks hide the overlay, so playback started by any path still removes it.
        this.mVideoPlayStateListener = new VideoPlayStateListener() {
            @Override
            public final void onVideoPlayStart() {
                super.onVideoPlayStart();
                if (DataFlowPresenter.this.dataFlowContainer.getVisibility() == View.VISIBLE) {
                    DataFlowPresenter.this.dataFlowContainer.setVisibility(8);
                }
            }

            @Override
            public final void onVideoPlaying() {
                super.onVideoPlaying();
                if (DataFlowPresenter.this.dataFlowContainer.getVisibility() == View.VISIBLE) {
                    DataFlowPresenter.this.dataFlowContainer.setVisibility(8);
                }
            }
        };
        this.mAdContext.adPlayManager.addVideoPlayStateListener(this.mVideoPlayStateListener);
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only the play button is handled; any other view routed here is ignored.
        if (view == this.playButton) {
            AdPlayManager adPlayManager = this.mAdContext.adPlayManager;
            // The request flag is set before the checker runs, so it stays true even when the
            // template cannot play and nothing starts.
            adPlayManager.userPlayRequested = true;
            if (adPlayManager.adTemplateChecker.canPlay()) {
                // Play params are built from the template after preparation and handed to the
                // controller before start.
                AdUtils.prepareVideoPlay(adPlayManager.mAdTemplate);
                VideoPlayParams playParams = VideoPlayParams.create(adPlayManager.mAdTemplate);
                adPlayManager.videoPlayController.setPlayParams(playParams);
                adPlayManager.videoPlayController.start();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.dataFlowContainer = (ViewGroup) findViewById(R.id.ksad_data_flow_container);
        this.playButton = (ImageView) findViewById(R.id.ksad_data_flow_play_btn);
        this.playTipView = (TextView) findViewById(R.id.ksad_data_flow_play_tip);
    }
}
