package com.lannerio.clouddisk.widget.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for ConvenientBanner's page listener: the pager's scroll events and the page it settled on. */
public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
