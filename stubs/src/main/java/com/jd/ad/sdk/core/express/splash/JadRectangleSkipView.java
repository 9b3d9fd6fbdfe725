package com.jd.ad.sdk.core.express.splash;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the JD ad SDK's splash skip button. */
public class JadRectangleSkipView extends TextView {
    private OnSkipListener skipListener;

    public JadRectangleSkipView(Context context) {
        super(context);
    }

    public static OnSkipListener getSkipListener(JadRectangleSkipView view) {
        return view.skipListener;
    }

    /** Told when the splash is skipped, by the countdown or a click. */
    public interface OnSkipListener extends View.OnClickListener {
        void onSkip(View view);
    }
}
