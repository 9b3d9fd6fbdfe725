/*
 * Stores an orientation constant and uses it to configure the shared FullScreenVideoAd singleton
 * before loading.
 */
package com.fn.sdk.api.fullScreenVideo;

import android.app.Activity;

import com.fn.sdk.library.FullScreenVideoAd;

public class FnFullScreenVideoAd {

    private int direction = VERTICAL;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /**
     * direction reaches the loader through setPriority. It stays VERTICAL (1) unless
     * setAdDirection changed it.
     */
    public void loadFullAd(Activity activity, String codeId, FnFullScreenAdListener listener) {
        FullScreenVideoAd.getInstance().setPriority(direction).load(activity,null,codeId,listener);
    }

    public void setAdDirection(int direction) {
        this.direction = direction;
    }

    public void showFullAd() {
        FullScreenVideoAd.getInstance().destroy();
    }
}
