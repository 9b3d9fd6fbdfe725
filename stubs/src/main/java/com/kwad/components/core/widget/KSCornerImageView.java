package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the Kuaishou ad SDK's rounded image view: a plain ImageView. */
public class KSCornerImageView extends ImageView {
    public KSCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
