package com.kwad.components.core.widget;

import android.view.View;

/** Stand-in for the Kuaishou ad SDK's appear animation: a short fade-in. */
public class ViewAppearAnimation {
    public void start(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();
    }
}
