/*
 * Shows one full-size picture per page from the list it is given. It keeps that list rather than a
 * copy, so changes to the list must be followed by a notify call. Each page loads the item's path
 * through Glide, or its identifier when path is null.
 */
package com.lannerio.album;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The pages of a photo preview: each item's picture (its local file) filling the screen.
 */
public class PreviewAdappter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AlbumBean> data;

    public PreviewAdappter(List<AlbumBean> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumBean bean = data.get(position);
        String path = bean.path != null ? bean.path : bean.identifier;
        ImageView image = (ImageView) holder.itemView;
        if (path == null) {
            // Clearing the drawable keeps a recycled page from showing the previous item's picture
            // when this item has no file.
            image.setImageDrawable(null);
        } else {
            Glide.with(image).load(new File(path)).into(image);
        }
    }
}
