package com.kwad.sdk.core.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.kwad.sdk.core.imageloader.core.DisplayImageOptionsCompat;
import com.kwad.sdk.core.imageloader.core.listener.SimpleImageLoadingListener;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's image loader: the ad network's images can't be fetched, so views keep their placeholder. */
public class KSImageLoader {
    /**
     * Leaves the view unchanged, unlike the SDK's loader, which fetches the url into it.
     */
    public static void loadImage(ImageView view, String url, AdTemplate template) {
    }

    public static void loadImage(ImageView view, String url, AdTemplate template, DisplayImageOptionsCompat options,
                                 SimpleImageLoadingListener listener) {
    }

    public static void loadCircleIcon(ImageView view, String url, Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    public static void loadAppIcon(ImageView view, String url, AdTemplate template, int cornerDp) {
    }
}
