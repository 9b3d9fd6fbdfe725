/*
 * Builds and starts a looping wobble on the presenter's badge view. It first holds full alpha for
 * 100 ms, then rotates 0→8→-8→8→-8→0 degrees about the badge's bottom-left corner, so one pass
 * lasts 900 ms (100+100+200+200+200+100). The set is stored in the presenter's animator field, and
 * an end listener starts it again whenever that field is still non-null. If the badge view is
 * null, the field is set to null and nothing runs.
 */
package com.kwad.components.ad.reward.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class BadgeAnimationStarter implements Runnable {
    final LiveSubscribeCardPresenter presenter;

    public BadgeAnimationStarter(LiveSubscribeCardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        View badgeView = presenter.badgeView;
        Animator animator;
        if (badgeView != null) {
            AnimatorSet set = new AnimatorSet();
            Interpolator interpolator = PathInterpolatorCompat.create(0.22f, 0.59f, 0.36f, 1);
            // Pivot (0, height) makes the rotation swing around the bottom-left corner. The height
            // is read when this runs, so a view not yet laid out has height 0 and pivots at its
            // top-left instead.
            badgeView.setPivotX(0);
            badgeView.setPivotY(badgeView.getHeight());
            // An alpha tween from 1 to 1 changes nothing visible; as the first item played in
            // sequence, it acts as a 100 ms pause before the first rotation.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(badgeView, "alpha", 1, 1);
            alpha.setDuration(100);
            ObjectAnimator step1 = ObjectAnimator.ofFloat(badgeView, "rotation", 0, 8).setDuration(100);
            ObjectAnimator step2 = ObjectAnimator.ofFloat(badgeView, "rotation", 8, -8).setDuration(200);
            // Only the two 200 ms swings from 8 to -8 use the eased curve; the other steps keep
            // the default interpolator.
            step2.setInterpolator(interpolator);
            ObjectAnimator step3 = ObjectAnimator.ofFloat(badgeView, "rotation", -8, 8).setDuration(200);
            ObjectAnimator step4 = ObjectAnimator.ofFloat(badgeView, "rotation", 8, -8).setDuration(200);
            step4.setInterpolator(interpolator);
            ObjectAnimator step5 = ObjectAnimator.ofFloat(badgeView, "rotation", -8, 0).setDuration(100);
            set.playSequentially(alpha, step1, step2, step3, step4, step5);
            animator = set;
        } else {
            animator = null;
        }

        // Stored even when null, so the presenter's unbind check and the listener's check both see
        // the current state.
        presenter.animator = animator;
        if (animator == null) {
            return;
        }
        // Replays the wobble until the presenter clears its animator on unbind.
        presenter.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (presenter.animator != null) {
                    presenter.animator.start();
                }
            }
        });
        presenter.animator.start();
    }
}
