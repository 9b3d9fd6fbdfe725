package com.yd.base.manager;

import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.SpreadLoadListener;

/** Stand-in for the YD ad SDK's preloaded splash: showing it puts the manager's splash frame into the container. */
class ReceivedSpreadAd implements SpreadLoadListener.SpreadAd {
    final SpreadAdViewListener listener;
    final View view;

    ReceivedSpreadAd(SpreadAdViewListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void show(ViewGroup container) {
        AdViewSpreadManager manager = listener.loader.requestRunnable.manager;
        if (manager.parentADViewGroup != null && manager.parentADViewGroup.getParent() == null) {
            container.addView(manager.parentADViewGroup);
        }
    }
}
