package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

/** Stand-in for PictureSelector's copy of the subsampling view's state (see ImageSource). */
public class ImageViewState extends com.davemorrissey.labs.subscaleview.ImageViewState {
    public ImageViewState(float scale, PointF center, int orientation) {
        super(scale, center, orientation);
    }
}
