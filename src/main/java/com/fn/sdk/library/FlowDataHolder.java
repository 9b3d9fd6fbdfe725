/*
 * Wraps either one FnFlowData or a list of them; each constructor fills only its own field, so the
 * other getter returns null for that holder.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

/**
 * 信息流数据持有容器类
 *
 */
public class FlowDataHolder {
    public FnFlowData flowData;
    public List<FnFlowData> flowDataList;

    public FlowDataHolder(FnFlowData data, AdBean bean) {
        flowData = data;
    }

    public FlowDataHolder(List<FnFlowData> dataList, AdBean bean) {
        flowDataList = dataList;
    }

    public List<FnFlowData> getFlowDataList() {
        return flowDataList;
    }

    public FnFlowData getFlowData() {
        return flowData;
    }
}
