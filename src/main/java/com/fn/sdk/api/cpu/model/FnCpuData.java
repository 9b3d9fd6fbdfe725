/*
 * Holds one content page for the app. The type is fixed when the object is built, while the view
 * is set afterwards, so getViews returns null until setViews runs.
 */
package com.fn.sdk.api.cpu.model;

import android.view.View;

/**
 * One content page handed to the app: the channel type that made it and its view.
 */
public class FnCpuData {
    private final int type;
    private View views;

    public FnCpuData(int type) {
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
}
