/*
 * Holds one feed ad's view for a list row. render only asks the view for a new layout, and
 * onDestroy detaches the view from its parent and drops the reference.
 */
package com.fn.sdk.api.flow.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * One flow ad handed to the app: the channel type that made it and the view to add to a list row.
 */
public class FnFlowData {
    private final int type;
    private View views;

    public FnFlowData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public View getViews() {
        return views;
    }

    public void setViews(View views) {
        this.views = views;
    }

    /**
     * Express views of the channels are drawn when they are attached; a plain view needs nothing.
     */
    public void render() {
        if (views != null) {
            views.requestLayout();
        }
    }

    /**
     * Detaches the view so the row can be dropped.
     */
    public void onDestroy() {
        // Only a ViewGroup parent can remove a child; a view with no parent is simply forgotten.
        if (views != null && views.getParent() instanceof ViewGroup) {
            ((ViewGroup) views.getParent()).removeView(views);
        }
        // Afterwards getViews returns null and render does nothing.
        views = null;
    }
}
