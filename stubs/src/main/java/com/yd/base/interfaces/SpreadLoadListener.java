package com.yd.base.interfaces;

import android.view.ViewGroup;

/** Stand-in for the YD ad SDK's splash preload callback. */
public interface SpreadLoadListener {
    void onADLoaded(SpreadAd spreadAd);

    /** A loaded splash ad, shown when the media chooses. */
    interface SpreadAd {
        void show(ViewGroup container);
    }
}
