package com.luck.picture.lib.tools;

import android.os.Build;

/** Stands in for PictureSelector 2.x's SdkVersionUtils. */
public class SdkVersionUtils {

    /** Android 10 (Q) or later. */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
