/*
 * Converts dp to pixels and finds the status bar height, caching the height in a static field so
 * later calls skip the resource lookup.
 */
package com.fn.sdk.library;

import android.content.Context;

import java.lang.reflect.Field;

public class DisplayUtils {
    public static int statusBarHeight;

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // no context: assume a density of 2, without rounding
            return (int) (dp * 2f);
        }
        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds to nearest: 7 dp at density 1.5 is 10.5, plus 0.5
        // gives 11.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取顶部状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // A cached positive height is returned at once, even for a different or null context.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        if (context == null) {
            return statusBarHeight;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
        } else {
            // If the platform dimen lookup finds nothing, the internal dimen class is read by
            // reflection; any error there is logged and swallowed.
            Class c;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                field.setAccessible(true);
                int resourceId = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // When no height was found, fall back to 25 dp, e.g. 50 px at density 2.
        if (statusBarHeight <= 0) {
            statusBarHeight = dpToPx(context, 25);
        }
        return statusBarHeight;
    }

}
