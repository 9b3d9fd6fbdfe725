package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Stand-in for PhotoView's tap callback: x and y are the tap's place on the image, 0..1. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
