/*
 * Lets a caller override only the Umeng union events it cares about, since every method is an
 * empty default; onClosed also receives the union's ad type.
 */
package com.fn.sdk.api;

import com.umeng.union.UMUnionApi;

/**
 * Events of an ad shown through the Umeng union channel; each defaults to doing nothing.
 */
public abstract class AdCallback {
    public void onShow() {
    }

    public void onClicked() {
    }

    public void onFailure(String msg) {
    }

    public void onClosed(UMUnionApi.AdType adType) {
    }
}
