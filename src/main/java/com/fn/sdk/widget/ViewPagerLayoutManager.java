/*
 * Combines a PagerSnapHelper with a child attach listener. onAttachedToWindow wires both onto the
 * RecyclerView, and each scroll step records its delta in drift. The listener then hears
 * onInitComplete when the first child appears, onPageRelease when a child detaches and
 * onPageSelected when scrolling stops on a snapped view. Nothing is reported until
 * setOnViewPagerListener has been called.
 */
package com.fn.sdk.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that snaps one full-screen item at a time and tells its listener which
 * page settled and which one left.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private RecyclerView recyclerView;
    /**
     * Holds the delta of the last scroll step. Its sign gives onPageRelease the direction, and 0
     * counts as forward.
     */
    private int drift;

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            View snap = snapHelper.findSnapView(this);
            if (snap != null) {
                int position = getPosition(snap);
                // isBottom is true only at the last adapter position, for example position 9 when
                // there are 10 items.
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    private final RecyclerView.OnChildAttachStateChangeListener childListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // This fires whenever a child attaches while it is the only one laid out, which is the
            // case for the first page added to an empty layout.
            if (listener != null && getChildCount() == 1) {
                listener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null && recyclerView != null) {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (−1) for a view whose
                // adapter position is unknown, and that value is passed on unchanged.
                listener.onPageRelease(drift >= 0, recyclerView.getChildAdapterPosition(view));
            }
        }
    };
}
