package com.bravavik.android.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for the Fox ad SDK's download progress bar: a horizontal progress bar. */
public class FoxBaseDownloadBar extends ProgressBar {
    public FoxBaseDownloadBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void reset() {
        setProgress(0);
    }
}
