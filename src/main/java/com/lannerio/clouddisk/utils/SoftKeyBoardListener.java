/*
 * Watches the decor view's layouts and compares the visible window height with the last stable
 * height. A drop past the threshold reports the keyboard shown, and a rise past it reports it
 * hidden. setListener is the only entry point, and the layout observer holds the new instance, so
 * callers keep no reference.
 */
package com.lannerio.clouddisk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes in an activity, from the change of the window's
 * visible height (a drop of more than 200 px is a keyboard).
 */
public class SoftKeyBoardListener {
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View mRootView;
    private int mRootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            mRootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // The first layout only records the starting height and fires no event.
            if (mRootViewVisibleHeight == 0) {
                mRootViewVisibleHeight = visibleHeight;
                return;
            }
            // Example: the height going from 2000 to 1200 gives keyBoardShow(bottom, 800), and the
            // baseline becomes 1200.
            if (mRootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                if (mListener != null) {
                    // index is the bottom edge of the visible frame, in screen pixels.
                    mListener.keyBoardShow(r.bottom, mRootViewVisibleHeight - visibleHeight);
                }
                mRootViewVisibleHeight = visibleHeight;
            } else if (visibleHeight - mRootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                if (mListener != null) {
                    mListener.keyBoardHide(visibleHeight - mRootViewVisibleHeight);
                }
                mRootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // A null activity registers nothing.
        if (activity == null) {
            return;
        }
        new SoftKeyBoardListener(activity).mListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int index, int height);

        void keyBoardHide(int height);
    }
}
