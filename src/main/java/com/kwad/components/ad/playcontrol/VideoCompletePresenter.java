/*
 * Reveals a container with the ad's action text when the video finishes, and turns a tap on it
 * into an ad jump and a click report. onCreate finds the views. onBind hides the container and
 * registers a listener that, on completion, fills the text, attaches the click listener and shows
 * the container.
 */
package com.kwad.components.ad.playcontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.components.ad.playcontrol.kwai.AdPresenter;
import com.kwad.components.core.click.jump.AdJumpHelper;
import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class VideoCompletePresenter extends AdPresenter implements View.OnClickListener {

    private ViewGroup h5Container;

    private TextView openTextView;

    @Override
    public final void onBind() {
        super.onBind();
        this.mVideoPlayStateListener = new VideoPlayStateListener() {
            @Override
            public final void onVideoPlayCompleted() {
                // The action text is read from the current template at completion time rather than
                // cached at bind.
                openTextView.setText(AdInfoUtils.getActionText(AdInfoHelper.getAdInfo(mAdContext.mAdTemplate)));
                h5Container.setOnClickListener(VideoCompletePresenter.this);
                h5Container.setVisibility(0);
            }
        };
        this.mAdContext.adPlayManager.addVideoPlayStateListener(this.mVideoPlayStateListener);
        // The container is hidden on every bind, so one shown after an earlier completion starts
        // out invisible again.
        h5Container.setVisibility(8);
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // No view check is made here, because the only click listener this presenter sets is on
        // the container, after completion.
        AdJumpHelper.AdJumpConfig adJumpConfig = new AdJumpHelper.AdJumpConfig(this.h5Container.getContext());
        adJumpConfig.adTemplate = this.mAdContext.mAdTemplate;
        // Jump type 2 is passed along with the template; unlike the video tap, no download helper
        // is set.
        adJumpConfig.jumpType = 2;
        adJumpConfig.jumpListener = new AdJumpHelper.OnAdClickListener() {
            @Override
            public final void onAdClicked() {
            }
        };
        AdJumpHelper.handleAdJump(adJumpConfig);
        this.mAdContext.adInteractionHelper.handleClick(this.h5Container);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.h5Container = (ViewGroup) findViewById(R.id.ksad_video_complete_h5_container);
        this.openTextView = (TextView) findViewById(R.id.ksad_h5_open);
    }
}
