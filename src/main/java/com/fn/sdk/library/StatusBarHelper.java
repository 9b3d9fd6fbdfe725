/*
 * Lets content draw under the activity's status bar and sets its colour. setStatusBarFlags sets
 * the window's system UI flags and colours, and applyStatusBarStyle wraps it with an API 23 check
 * and optional top padding. setStatusBarStyle calls it in fullscreen mode, so no padding is added.
 * setMiuiDarkMode sets a ROM-specific extra window flag by reflection and is used when
 * RomDetector.isMiui() is true.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setStatusBarStyle(Activity activity, int statusBarColor, boolean useLightText) {
        applyStatusBarStyle(activity, statusBarColor, useLightText, true);
    }

    public static void applyStatusBarStyle(Activity activity, int statusBarColor, boolean useLightText, boolean fullscreenMode) {
        // Below API 23 nothing changes, so the KITKAT branch of setStatusBarFlags is reached only
        // when that method is called directly.
        if (!isSdkSupported()) {
            return;
        }

        setStatusBarFlags(activity, statusBarColor, useLightText);

        if (!fullscreenMode) {
            // Outside fullscreen mode the content view gets top padding equal to the status bar
            // height, because the layout flags let content extend under the bar.
            View rootContainer = activity.findViewById(android.R.id.content);
            rootContainer.setPadding(0, DisplayUtils.getStatusBarHeight(activity), 0, 0);
        }
    }

    public static void setStatusBarFlags(Activity activity, int statusBarColor, boolean useLightText) {
        Window w = activity.getWindow();
        int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks Android for dark status-bar icons; translucent
            // status is cleared and bar backgrounds enabled so that setStatusBarColor takes
            // effect.
            if (useLightText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // The RomDetector checks add the matching ROM-specific dark flag on top of the
                // standard flag.
                if (RomDetector.isMiui()) {
                    StatusBarHelper.setMiuiDarkMode(activity, true);
                } else if (RomDetector.isFlyme()) {
                    RomStatusBarUtil.setDarkMode(activity, true);
                }
            }

            w.getDecorView().setSystemUiVisibility(systemUiFlags);
            w.setStatusBarColor(statusBarColor);
            w.setNavigationBarColor(w.getNavigationBarColor());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.getDecorView().setSystemUiVisibility(systemUiFlags);

        }
    }


    public static boolean setMiuiDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
