package com.bravavik.android.view.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the Fox ad SDK's image view: no image is fetched, the placeholder shows. */
public class FoxImageView extends ImageView {
    public FoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, int placeholder) {
        setImageResource(placeholder);
    }

    public void clear(boolean recycle) {
        setImageDrawable(null);
    }
}
