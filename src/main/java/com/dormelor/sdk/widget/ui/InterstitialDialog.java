/*
 * A dialog that shows the ad image and a close mark; it reports an exposure when its view is
 * built, a click when the image is tapped, and a close before dismissing.
 */
package com.dormelor.sdk.widget.ui;

import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.sdk.library.AdConfig;
import com.dormelor.sdk.library.InterstitialAdController;

/**
 * The interstitial of this SDK: the ad image ("image" bytes) with a close mark; showing, clicking
 * and closing are reported to the controller that opened it.
 */
public class InterstitialDialog extends DialogFragment {
    /**
     * A plain field and not an argument, so it must be set before the view is created; after the
     * system recreates the fragment it is null and no reports are sent.
     */
    private InterstitialAdController reportModule;

    public void setReportModule(InterstitialAdController reportModule) {
        this.reportModule = reportModule;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set with "ads" (an AdConfig) and "image" (the image bytes); without
        // any arguments, getArguments returns null and this line throws.
        final AdConfig ad = (AdConfig) getArguments().getSerializable("ads");
        byte[] image = getArguments().getByteArray("image");
        FrameLayout root = new FrameLayout(getActivity());
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        // With no bytes the image view stays empty; undecodable bytes give a null bitmap, which
        // also shows nothing.
        if (image != null) imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        root.addView(imageView);
        TextView close = new TextView(getActivity());
        close.setText("X");
        close.setPadding(24, 12, 24, 12);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (reportModule != null && ad != null) {
            // Reported every time the view is created, so a configuration change that rebuilds the
            // view reports the exposure again.
            reportModule.reportExposure(ad.requestId, ad.orderId, ad.thAppId, ad.thAdsId);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportModule != null && ad != null) {
                    // A tap on the image only reports the click; it neither opens anything nor
                    // dismisses the dialog.
                    reportModule.reportClick(ad.requestId, ad.orderId, ad.thAppId, ad.thAdsId);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportModule != null && ad != null) {
                    // The close is reported first, and then the dialog is dismissed.
                    reportModule.reportClose(ad.requestId, ad.orderId, ad.thAppId, ad.thAdsId);
                }
                dismiss();
            }
        });
        return root;
    }
}
