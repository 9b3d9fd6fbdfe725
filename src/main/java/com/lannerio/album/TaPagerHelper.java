/*
 * Snaps a RecyclerView to one item per page with PagerSnapHelper. Once a scroll comes to rest, it
 * reports the snapped page to the listener if that page differs from the last one reported.
 */
package com.lannerio.album;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a horizontal RecyclerView into pages (one item a page) and tells the listener the page
 * shown once scrolling settles.
 */
public class TaPagerHelper {

    public interface PageHelperListener {
        void onPageChanged(int position);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PageHelperListener listener;
    /**
     * Starts as NO_POSITION so the first page that settles is always reported.
     */
    private int current = RecyclerView.NO_POSITION;

    public void setListener(PageHelperListener listener) {
        this.listener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Only a settled list is checked, because the snapped view keeps changing during a
                // drag or fling.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || rv.getLayoutManager() == null) {
                    return;
                }
                View page = snapHelper.findSnapView(rv.getLayoutManager());
                int position = page == null ? RecyclerView.NO_POSITION : rv.getLayoutManager().getPosition(page);
                // Settling back on the same page, or with no snapped view, reports nothing.
                if (position != RecyclerView.NO_POSITION && position != current) {
                    current = position;
                    if (listener != null) {
                        listener.onPageChanged(position);
                    }
                }
            }
        });
    }
}
