/*
 * Callbacks a ViewPagerLayoutManager sends when the first page attaches, when a page detaches and
 * when a page settles.
 */
package com.fn.sdk.widget;

/**
 * Page events of a ViewPagerLayoutManager: the first page laid out, a page leaving, a page settled.
 */
public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
