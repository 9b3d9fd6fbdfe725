package com.luck.picture.lib.thread;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for PictureSelector's thread helper. */
public final class PictureThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
