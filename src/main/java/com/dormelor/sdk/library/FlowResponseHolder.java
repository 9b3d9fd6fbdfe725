/*
 * Pairs a request id with its list of flow items; toString prints both under the label
 * FlowRequestResponse.
 */
package com.dormelor.sdk.library;

import com.dormelor.sdk.event.http.databean.ItemFlowResponse;

import java.util.List;

public class FlowResponseHolder {
    public List<ItemFlowResponse> list;
    public String requestId;

    @Override
    public String toString() {
        return "FlowRequestResponse{" +
                "list=" + list +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
