/*
 * Callback set for flow ads. It extends AdLoadCallback with events for one loaded item, for a list
 * of items, and for failure and display, and each event carries the AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface FlowAdListener extends AdLoadCallback {
    void onFlowLoaded(FnFlowData flowData, AdBean mAdBean);

    void onFlowAd(AdBean mAdBean);

    void onFlowList(List<FnFlowData> flowDataList, AdBean mAdBean);

    void onFlowFailed(FnFlowData flowData, AdBean mAdBean);

    void onFlowShown(FnFlowData flowData, AdBean mAdBean);
}
