/*
 * Keeps the banner page view, cast to ImageView, so the adapter can set its image without a
 * lookup.
 */
package com.lannerio.clouddisk.view.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
