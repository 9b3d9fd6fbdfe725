package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kwad.sdk.widget.corner.CornerConfig;

/** Stand-in for the Kuaishou ad SDK's rounded button: a text button with its corner switches. */
public class KSCornerButton extends TextView {
    private final CornerConfig cornerConf = new CornerConfig();

    public KSCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerConfig getCornerConf() {
        return cornerConf;
    }
}
