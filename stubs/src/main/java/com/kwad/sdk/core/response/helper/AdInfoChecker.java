package com.kwad.sdk.core.response.helper;

import android.text.TextUtils;

import com.kwad.sdk.core.response.model.AdInfo;

/** Stand-in for the Kuaishou ad SDK's ad checks. */
public class AdInfoChecker {
    public static boolean hasVideoCover(AdInfo info) {
        return !TextUtils.isEmpty(info.coverUrl);
    }
}
