package com.kwad.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the Kuaishou ad SDK's screen checks. */
public class ScreenUtils {
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return !isPortrait(context);
    }
}
