package com.lannerio.clouddisk.widget.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for ConvenientBanner's page holder: one page view, given its item to show. */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    /** Shows data on this page. */
    public abstract void updateUI(T data);
}
