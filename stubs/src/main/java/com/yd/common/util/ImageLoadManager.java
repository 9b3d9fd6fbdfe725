package com.yd.common.util;

import android.widget.ImageView;

/** Stand-in for the YD ad SDK's image loader: the ad network's images can't be fetched, so the view keeps what it shows. */
public class ImageLoadManager {
    private static final ImageLoadManager INSTANCE = new ImageLoadManager();

    public static ImageLoadManager getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView imageView) {
    }
}
