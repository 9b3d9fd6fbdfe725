/*
 * Forwards two integers to the shared FlowAdLoader singleton and loads with a null container.
 */
package com.fn.sdk.api.flow;

import android.app.Activity;

import com.fn.sdk.library.FlowAdLoader;

public class FnFLowAd {

    private int width;
    private int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public int getWidth() {
        return width;
    }

    /**
     * adCount is passed as setLoadMode and width as setBidMode. width is 0 unless setWidth was
     * called.
     */
    public void loadAd(Activity activity, String codeId, FnFlowAdListener listener) {
        FlowAdLoader.getInstance().setLoadMode(adCount).setBidMode(width)
                .loadAd(activity,null,codeId,listener);
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
