/*
 * Receives one ad source's callbacks and routes them into the AdViewSpreadManager reached through
 * loader.requestRunnable.manager. A received view is labelled, placed in the manager's inner
 * layout, then handed to the load listener as a ReceivedSpreadAd or shown at once. Callbacks are
 * dropped once the manager's innerListener is null, as after a timeout or a forwarded failure.
 */
package com.yd.base.manager;

import android.view.View;
import android.view.ViewGroup;

import com.yd.common.helper.CommReportHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.util.List;

class SpreadAdViewListener implements OnYqAdListener {

    final SpreadRationLoader loader;
    final AdRation adRation;
    /**
     * Kept for a later onAdViewReceived, where only the first entry is read.
     */
    List<AdInfoPoJo> adInfos;

    SpreadAdViewListener(SpreadRationLoader outer, AdRation ration) {
        loader = outer;
        adRation = ration;
    }

    @Override
    public void onNativeAdReceived(List<AdInfoPoJo> adInfos) {
        this.adInfos = adInfos;
    }

    @Override
    public void onAdViewReceived(View view) {
        if (loader.requestRunnable.manager.innerListener == null)
            return;
        // After destroy() viewGroup is null, so nothing is shown and no callback follows.
        if (loader.requestRunnable.manager.viewGroup != null) {
            loader.requestRunnable.manager.viewGroup.removeAllViews();

            if (view != null) {
                if (view instanceof ViewGroup) {
                    // If the label cannot be added, the error is ignored and the ad view is still
                    // shown.
                    try {
                        ((ViewGroup) view).addView(AdViewSpreadManager.buildAdLabel(loader.requestRunnable.manager,
                                loader.requestRunnable.manager.appContext));
                    } catch (Exception e) {
                    }
                }

                loader.requestRunnable.manager.viewGroup.addView(view);

                if (loader.requestRunnable.manager.loadListener != null) {
                    loader.requestRunnable.manager.loadListener.onADLoaded(
                            new ReceivedSpreadAd(this, view));
                } else {
                    // Tip and click-area settings come from the first native info. They stay at
                    // their defaults if no info arrived before the view.
                    Ration ration = new Ration();
                    if (adInfos != null && adInfos.size() > 0) {
                        ration.isClickAreaSwitch = adInfos.get(0).isClickAreaSwitch;
                        ration.showTipText = adInfos.get(0).showTipText;
                        AdInfoPoJo adInfoPoJo = adInfos.get(0);
                        CommReportHelper.getInstance().reportDisplay(adInfoPoJo);
                    }
                    loader.requestRunnable.manager.loadSplashAd(ration);
                }
            } else {
                loader.onEmptyAdView(adRation);
            }
        }
    }

    @Override
    public void onAdFailed(YdError error) {
        if (loader.requestRunnable.manager.innerListener == null)
            return;
        loader.requestRunnable.manager.innerListener.onAdFailed(error);
        // Clearing it makes later callbacks from this listener and the pending timeout do nothing.
        loader.requestRunnable.manager.innerListener = null;
    }

    @Override
    public void onAdClick(String type) {
        if (loader.requestRunnable.manager.innerListener == null)
            return;
        loader.requestRunnable.manager.innerListener.onAdClick(type);
    }
}
