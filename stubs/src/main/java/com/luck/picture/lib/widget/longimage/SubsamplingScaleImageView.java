package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for PictureSelector's copy of the subsampling (large image) view: the served
 * com.davemorrissey.labs.subscaleview view, taking this package's image sources.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setImage(ImageSource imageSource) {
        setImage(imageSource.source);
    }

    public final void setImage(ImageSource imageSource, ImageViewState state) {
        setImage(imageSource.source, state);
    }
}
