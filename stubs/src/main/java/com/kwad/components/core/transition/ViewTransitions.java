package com.kwad.components.core.transition;

import android.view.ViewGroup;

import com.kwad.components.core.widget.ViewAppearAnimation;

/** Stand-in for the Kuaishou ad SDK's view transitions: runs the animation on the group's newest child. */
public class ViewTransitions {
    public static void apply(ViewAppearAnimation animation, ViewGroup group) {
        if (group.getChildCount() > 0) {
            animation.start(group.getChildAt(group.getChildCount() - 1));
        }
    }
}
