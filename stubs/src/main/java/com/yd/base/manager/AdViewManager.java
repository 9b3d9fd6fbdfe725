package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewSpreadInnerListener;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Stand-in for the YD ad SDK's mediation manager base: the YD network and its platforms can't be
 * reached, so each platform request answers onAdFailed and there is no platform to roll over to.
 */
public abstract class AdViewManager {
    protected WeakReference<Context> contextRef;
    protected String key;
    protected String uuid;
    protected int maxTimeoutMs;
    protected boolean isResultReturn;
    protected BiddingRequest biddingRequestManager;
    protected Handler mainHandler;
    protected Runnable mainScreenRunnable;
    protected AdViewSpreadInnerListener adListener;

    protected void setAdListener(String key, String suffix, AdViewSpreadInnerListener listener) {
        this.adListener = listener;
    }

    protected Ration buildAdvertiserRation(List<Ration> advertisers) {
        return advertisers.isEmpty() ? null : advertisers.get(0);
    }

    protected void requestNativeAd(Ration ration, AdViewNativeListener listener) {
        listener.onAdFailed(new YdError(7423, "no ad: " + ration.name + " is not available"));
    }

    protected void requestNextAd(AdViewNativeListener listener) {
        listener.onAdFailed(new YdError(7423, "no ad: the YD ad network is not available"));
    }

    protected Ration getRollover() {
        return null;
    }

    public void destroy() {
        adListener = null;
    }

    /** The bidding round, told when the request timed out. */
    public interface BiddingRequest {
        void requestTimeout();
    }
}
