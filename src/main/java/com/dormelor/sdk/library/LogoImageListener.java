/*
 * Image-load callback for a splash ad's logo: a loaded bitmap is placed into the fn_logo ImageView
 * on the host activity's UI thread, and failures are ignored.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormelor.sdk.R;

public class LogoImageListener implements ImageLoadCallback {
    public final SplashAdView host;

    public LogoImageListener(SplashAdView host) {
        this.host = host;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        host.hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs inside the posted runnable, so splashView must contain fn_logo
                // by the time it executes; otherwise the cast yields null and setImageBitmap
                // throws.
                ImageView imageView = (ImageView) host.splashView.findViewById(R.id.fn_logo);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onImageFailed(String errorMessage) {
    }
}
