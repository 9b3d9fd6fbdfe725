/*
 * Holds the identifiers of one appwall event (tab, layer, cell, campaign, user, ad source and
 * request ids) and turns them into a single JSON object for reporting. Values are set one at a
 * time through the setters, and toString and toReportString both return the same JSON text, or
 * null when serialization fails.
 */
package com.mbridge.msdk.appwall.report.eventcache;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public final class EventCacheEntry implements EventCacheData {


    private int tabId;//tab id
    private String layerId;//layer id
    private String cid;
    private String requestIdNotice;
    private int adSource;       //ad source
    private String rid;
    private int cellId;         //No. 0 , 1, 2
    private String uid;

    public EventCacheEntry() {
    }

    @Override
    public final String toString() {
        return toReportString();
    }

    @Override
    public final String toReportString() {
        return toJsonString(this);
    }

    /**
     * Unset int fields serialize as 0, and a null string field leaves its key out, since org.json
     * put with a null value removes the key; any exception yields null instead of partial JSON.
     */
    private static String toJsonString(EventCacheEntry eventCache) {

        if (eventCache != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("tab_id", eventCache.tabId);
                json.put("layer_id", eventCache.layerId);
                json.put("cell_id", eventCache.cellId);
                json.put("cid", eventCache.cid);
                json.put("uid", eventCache.uid);
                json.put("ad_source", eventCache.adSource); // ad source
                json.put("rid", eventCache.rid);            // requestId
                // rid_n carries the request-id notice next to rid, under the same key that
                // ImpressionCache writes.
                json.put("rid_n", eventCache.requestIdNotice);

                return !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json);
            } catch (Exception e) {
            }
        }
        return null;
    }

    // setters
    public final void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public final void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public final void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public final void setRid(String rid) {
        this.rid = rid;
    }

    public final void setRequestIdNotice(String requestIdNotice) {
        this.requestIdNotice = requestIdNotice;
    }
}
