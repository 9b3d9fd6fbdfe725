/*
 * Starts a content-alliance load by handing the activity, slot id and listener to the shared
 * ContentAllianceLoader.
 */
package com.fn.sdk.api.contentalliance;

import android.app.Activity;

import com.fn.sdk.library.ContentAllianceLoader;

public class FnContentAllianceAd {

    public void loadAd(Activity activity, String slotId, AllianceListener listener) {
        ContentAllianceLoader.getInstance().init(activity, slotId, listener);
    }
}
