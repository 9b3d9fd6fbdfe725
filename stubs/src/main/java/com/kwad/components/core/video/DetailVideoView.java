package com.kwad.components.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Kuaishou ad SDK's video surface view. */
public class DetailVideoView extends FrameLayout {
    public DetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
