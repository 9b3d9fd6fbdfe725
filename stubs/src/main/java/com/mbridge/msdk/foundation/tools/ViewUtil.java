package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.view.View;

/** Stand-in for Mintegral's view helpers. */
public class ViewUtil {
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
