/*
 * Declares the feed callbacks: onLoaded passes every ad of a request as FnFlowData, and onClose
 * names the one that was closed.
 */
package com.fn.sdk.api.flow;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

/**
 * What the app hears about one flow (feed) request.
 */
public interface FnFlowAdListener {
    void onClose(FnFlowData fnFlowData);

    void onExposure();

    void onClick();

    void onLoaded(List<FnFlowData> adList);

    void onError(int code, String message, String detail);
}
