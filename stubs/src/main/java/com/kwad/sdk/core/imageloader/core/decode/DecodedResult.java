package com.kwad.sdk.core.imageloader.core.decode;

import android.graphics.Bitmap;

/** Stand-in for the Kuaishou ad SDK's decoded image. */
public class DecodedResult {
    public Bitmap mBitmap;
}
