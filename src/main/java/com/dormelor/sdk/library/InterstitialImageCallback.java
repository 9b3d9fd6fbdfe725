/*
 * Shows the interstitial dialog once its image has loaded. On the UI thread of the controller's
 * activity, it encodes the bitmap to JPEG bytes and passes them, with the ad info, to an
 * InterstitialDialog in a Bundle.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dormelor.sdk.widget.ui.InterstitialDialog;

import java.io.ByteArrayOutputStream;

public class InterstitialImageCallback implements ImageLoadCallback {
    public final InterstitialAdController owner;

    public InterstitialImageCallback(InterstitialAdController interstitialAdController) {
        owner=interstitialAdController;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        // owner.interstitialActivity must be non-null when the image arrives, since the work is
        // posted to its UI thread.
        owner.interstitialActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG setting; the bytes are put into the Bundle
                    // in place of the Bitmap itself.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    final byte[] bytes = byteArrayOutputStream.toByteArray();

                    InterstitialDialog interstitialDialog = new InterstitialDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ads", owner.adInfo);
                    bundle.putSerializable("image", bytes);
                    interstitialDialog.setArguments(bundle);
                    interstitialDialog.setReportModule(owner);
                    // Not cancelable, so a back press or an outside tap does not dismiss it.
                    interstitialDialog.setCancelable(false);
                    interstitialDialog.show(owner.interstitialActivity.getFragmentManager(), "show");
                } catch (Exception ep) {
                    // Any failure while encoding or showing clears the activity and listener
                    // references, but only when a listener is set; no error reaches the listener.
                    if (owner.interstitialListener != null) {
                        owner.interstitialActivity = null;
                        owner.interstitialListener = null;
                    }
                }
            }
        });
    }

    /**
     * A failed image load does nothing here.
     */
    @Override
    public void onImageFailed(String url) {

    }
}
