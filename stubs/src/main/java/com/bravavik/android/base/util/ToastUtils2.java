package com.bravavik.android.base.util;

import android.widget.Toast;

/** Stand-in for the Fox ad SDK's toast helper. */
public class ToastUtils2 {
    public static void show(String text) {
        Toast.makeText(FoxBaseUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
