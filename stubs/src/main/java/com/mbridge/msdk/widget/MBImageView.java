package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for Mintegral's image view: a plain ImageView. */
public class MBImageView extends ImageView {
    public MBImageView(Context context) {
        super(context);
    }
}
