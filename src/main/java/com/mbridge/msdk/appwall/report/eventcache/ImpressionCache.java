/*
 * Collects campaign impressions for reporting and tags each one with the tab, layer and unit it
 * was shown in, plus its position in that layer. addImpressions wraps each CampaignEx in an
 * ImpressionCampaignExModel and appends it to a list that only grows. toReportString later writes
 * the whole list as one JSON object per line.
 */
package com.mbridge.msdk.appwall.report.eventcache;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ImpressionCache implements EventCacheData {

    /**
     * Created lazily by addImpressions and null until the first non-empty list arrives;
     * toReportString treats null or empty as nothing to report and returns null.
     */
    List<ImpressionCampaignExModel> impressions;

    @Override
    public final String toReportString() {
        try {
            if (this.impressions != null && this.impressions.size() > 0) {
                // Each record ends in "\n", so three impressions give three JSON lines with a
                // trailing newline; any exception discards the whole batch and returns null.
                StringBuffer buffer = new StringBuffer();
                for (ImpressionCampaignExModel ex : this.impressions) {
                    JSONObject json = new JSONObject();

                    json.put("tab_id", ex.getTab());
                    json.put("cid", ex.getId());
                    json.put("ad_source", ex.getAdSource());
                    json.put("layer_id", ex.getLayerId());
                    json.put("unit_id", ex.getUnitId());
                    json.put("cell_id", ex.getCellId());
                    json.put("rid", ex.getRequestId());
                    json.put("rid_n", ex.getRequestIdNotice());

                    buffer.append((!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json)) + "\n");
                }
                return buffer.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public final void addImpressions(List<CampaignEx> list, int tabId, String layerId, String unitId) {
        if (list != null && list.size() > 0) {
            this.impressions = this.impressions == null ? new ArrayList<ImpressionCampaignExModel>() : this.impressions;
            for (int i = 0; i < list.size(); i++) {
                // position of the new entry within its layer
                int index = 0;
                // The count runs over every stored entry, including those from earlier calls and
                // from earlier items of this list, so cell ids keep rising per layer: with two
                // "L1" entries stored, adding three more to "L1" gives cell ids 2, 3 and 4.
                for (int j = 0; j < impressions.size(); j++) {
                    ImpressionCampaignExModel exModel = impressions.get(j);
                    if (exModel.getLayerId().equals(layerId)) {
                        index++;
                    }
                }
                CampaignEx campaignEx = list.get(i);
                ImpressionCampaignExModel ex = new ImpressionCampaignExModel();
                ex.setTab(tabId);
                ex.setLayerId(layerId);
                ex.setUnitId(unitId);
                ex.setId(campaignEx.getId());
                // The campaign's type is what gets reported as ad_source.
                ex.setAdSource(campaignEx.getType());
                ex.setCellId(index);
                ex.setRequestId(campaignEx.getRequestId());
                ex.setRequestIdNotice(campaignEx.getRequestIdNotice());

                impressions.add(ex);
            }
        }
    }
}
