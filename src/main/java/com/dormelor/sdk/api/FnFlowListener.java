/*
 * onLoaded hands over the ready ad views in one list, and onClose names the view that closed, so
 * the caller can remove just that one.
 */
package com.dormelor.sdk.api;

import android.view.View;

import java.util.List;

/**
 * What the caller hears about one flow (feed) request of this SDK: the ad views, then their events.
 */
public interface FnFlowListener {
    void onLoaded(List<View> flows);

    void onExposure();

    void onClick();

    void onClose(View view);

    void onError(int code, String message, String detail);
}
