package com.bravavik.android.base.util;

import android.content.Context;

import com.bravavik.android.FoxSDK;

/** Stand-in for the Fox ad SDK's base helpers: the SDK's context. */
public class FoxBaseUtils {
    public static Context getContext() {
        return FoxSDK.getContext();
    }
}
