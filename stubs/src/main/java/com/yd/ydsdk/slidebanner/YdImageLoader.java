package com.yd.ydsdk.slidebanner;

import android.widget.ImageView;

/** Stand-in for the YD ad SDK's image loading hook, which the media implements. */
public interface YdImageLoader {
    void load(ImageView imageView, String url);
}
