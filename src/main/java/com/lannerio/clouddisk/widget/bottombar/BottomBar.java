/*
 * A horizontal LinearLayout that treats its children as tabs. After inflation each child gets a
 * click listener bound to its index, which calls selectTabAtPosition. That method records the
 * position, sets the selected state on that child only and reports the child's view id to the
 * listener.
 */
package com.lannerio.clouddisk.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The main screen's bottom bar: its child views are the tabs, side by side, each known by its id.
 * A tap or selectTabAtPosition selects one tab (its view's selected state is set, the others'
 * cleared) and tells the listener that tab's id.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectListener onTabSelectListener;
    /**
     * Stays -1 until the first selection, so it matches no child.
     */
    private int currentTabPosition = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get a click listener; children added later
        // in code do not react to taps.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position, true);
                }
            });
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }

    /** Positions outside the tabs are ignored. */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        currentTabPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        // The listener is told on every selection, including a selection of the tab that is
        // already current.
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getChildAt(position).getId());
        }
    }
}
