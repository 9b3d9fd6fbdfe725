package com.kwad.sdk.core.imageloader.core.listener;

import android.view.View;

import com.kwad.sdk.core.imageloader.core.decode.DecodedResult;

import java.io.InputStream;

/** Stand-in for the Kuaishou ad SDK's image load callbacks: decode hook (false: decode as usual) and completion. */
public class SimpleImageLoadingListener {
    public boolean onDecode(String imageUri, InputStream inputStream, DecodedResult decodedResult) {
        return false;
    }

    public void onLoadingComplete(String imageUri, View view, DecodedResult result) {
    }
}
