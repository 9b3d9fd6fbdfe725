/*
 * Slides the presenter's follower area to the translationY given by a dimension resource, over 250
 * ms with an ease-out curve. Only the end value is passed, so the motion starts from the view's
 * current translationY. followerArea must be non-null, or reading its resources throws.
 */
package com.kwad.components.ad.reward.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.kwad.sdk.R;

public final class FollowerAnimationStarter implements Runnable {
    final LiveSubscribeCardPresenter presenter;

    public FollowerAnimationStarter(LiveSubscribeCardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        View followerArea = presenter.followerArea;
        Interpolator interpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(followerArea, "translationY"
                , followerArea.getResources().getDimension(R.dimen.ksad_live_subscribe_card_count_area_trans_y))
                .setDuration(250);
        animator.setInterpolator(interpolator);
        animator.start();
    }
}
