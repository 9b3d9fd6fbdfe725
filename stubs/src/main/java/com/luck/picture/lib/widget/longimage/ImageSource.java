package com.luck.picture.lib.widget.longimage;

import android.net.Uri;

/**
 * Stand-in for PictureSelector's copy of the subsampling image view's source: hands on to
 * com.davemorrissey.labs.subscaleview (served), which does the decoding.
 */
public final class ImageSource {
    final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }
}
