/*
 * Shows each integer in its list as a drawable resource in a full-size, center-cropped ImageView
 * that ImageHolder keeps. updateData swaps the list contents in place and redraws every page.
 */
package com.lannerio.clouddisk.view.banner;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<Integer, ImageHolder> {
    public ImageAdapter(List<Integer> data) {
        super(data);
    }

    /**
     * Empties the inherited list and refills it in place, then refreshes all pages. An empty list
     * leaves the banner with no pages.
     */
    public void updateData(List<Integer> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, Integer data, int position, int size) {
        holder.imageView.setImageResource(data);
    }
}
