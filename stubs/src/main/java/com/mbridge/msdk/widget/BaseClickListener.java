package com.mbridge.msdk.widget;

import android.view.View;

/** Stand-in for Mintegral's click listener base: hands each click to onViewClick. */
public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
