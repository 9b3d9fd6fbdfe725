package com.kwad.sdk.core.imageloader.utils;

import android.graphics.Bitmap;

/** Stand-in for the Kuaishou ad SDK's blur: shrinks the bitmap by the radius and scales it back with filtering. */
public class BlurUtils {
    public static Bitmap stackBlur(Bitmap source, int radius, boolean recycleSource) {
        if (source == null) {
            return null;
        }
        // Radius 25 gives factor 5, so a 100x80 bitmap shrinks to 20x16 and is scaled back:
        // resampling, not a stack blur.
        int factor = Math.max(2, radius / 5);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / factor),
                Math.max(1, source.getHeight() / factor), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (recycleSource) {
            source.recycle();
        }
        return blurred;
    }
}
