/*
 * Sets or clears one bit in a vendor int field of the activity window's layout params, reached by
 * reflection, then applies the params again. It returns true only when every reflective step
 * succeeds, and false on any exception, such as a missing field.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status-bar icons on Flyme, which reads its own flag in the window attributes.
 */
public class RomStatusBarUtil {
    public static boolean setDarkMode(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Other bits are kept. For example, value 0b100 with bit 0b001 becomes 0b101 when
            // dark, and stays 0b100 when not.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed params only take effect once they are set back on the window.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
