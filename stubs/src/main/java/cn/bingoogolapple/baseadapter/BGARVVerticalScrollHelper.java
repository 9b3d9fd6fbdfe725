package cn.bingoogolapple.baseadapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for BGABaseAdapter's vertical scroll helper (the library is not served): the first
 * visible item, and a smooth scroll that brings an item, with the category header drawn above it,
 * to the top.
 */
public class BGARVVerticalScrollHelper {
    private final RecyclerView mRecyclerView;

    private BGARVVerticalScrollHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /** The header the delegate measures is part of each first item's decorated top, so the scroll needs no offset. */
    public static BGARVVerticalScrollHelper newInstance(RecyclerView recyclerView, Delegate delegate) {
        // The delegate is dropped here, while BGABaseAdapter's helper keeps it and uses its
        // category height when scrolling.
        return new BGARVVerticalScrollHelper(recyclerView);
    }

    private LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }

    public int findFirstVisibleItemPosition() {
        return getLayoutManager().findFirstVisibleItemPosition();
    }

    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    public interface Delegate {
        int getCategoryHeight();
    }

    public static class SimpleDelegate implements Delegate {
        @Override
        public int getCategoryHeight() {
            return 0;
        }
    }
}
