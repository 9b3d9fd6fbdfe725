package com.yd.common.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yd.common.listener.VisibilityListener;

/** Stand-in for the YD ad SDK's exposure watcher: tells once the view is shown on screen. */
public class ViewVisibleHelper {
    private View view;
    private ViewTreeObserver.OnPreDrawListener preDraw;

    public void registerView(final View view, final VisibilityListener listener) {
        destroy();
        this.view = view;
        preDraw = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    listener.exposure();
                }
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(preDraw);
    }

    public void destroy() {
        if (view != null && preDraw != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(preDraw);
        }
        view = null;
        preDraw = null;
    }
}
