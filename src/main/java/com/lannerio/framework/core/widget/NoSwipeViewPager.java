/*
 * ViewPager that ignores drag gestures while noScroll is set, leaving page changes to
 * setCurrentItem, and jumps without animation in that state.
 */
package com.lannerio.framework.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only through code or tabs: swiping is off unless setNoScroll(false).
 */
public class NoSwipeViewPager extends ViewPager {
    private boolean noScroll = true;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the page's own views instead of starting a drag.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With swiping off the pager consumes no touch, so unhandled events go back up to its
        // parent.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // No sliding animation between far pages when the user cannot swipe.
        super.setCurrentItem(item, !noScroll);
    }
}
