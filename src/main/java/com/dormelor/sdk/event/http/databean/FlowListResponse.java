/*
 * Wraps the list of flow ads; the list stays null until something fills it.
 */
package com.dormelor.sdk.event.http.databean;

import java.util.List;

/**
 * The server's flow ads.
 */
public class FlowListResponse {
    public List<ItemFlowResponse> list;

    public List<ItemFlowResponse> getList() {
        return list;
    }
}
