package com.jd.ad.sdk.util;

import android.content.Intent;
import android.net.Uri;

/** Stand-in for the JD ad SDK's intent helper: a view intent for a link. */
public class IntentFactory {
    public static Intent createIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
