/*
 * Extends CampaignEx with the placement data that an appwall impression report needs: tab, layer,
 * unit, ad source, cell position and the request-id notice. ImpressionCache fills instances
 * through the setters and reads them back when it builds each report line.
 */
package com.mbridge.msdk.appwall.report.eventcache;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public class ImpressionCampaignExModel extends CampaignEx {

    private static final long serialVersionUID = 1L;

    /**
     * ImpressionCache writes these key names as literals rather than through these constants, so
     * changing a constant here alone does not change the report output.
     */
    public static final String JSON_KEY_TAB_ID = "tab_id";
    public static final String JSON_KEY_LAYER_ID = "layer_id";
    public static final String JSON_KEY_CELL_ID = "cell_id";
    public static final String JSON_KEY_REQUEST_ID = "rid";
    public static final String JSON_KEY_REQUEST_ID_N = "rid_n";
    public static final String JSON_KEY_ADSOURCE = "ad_source";
    public static final String JSON_KEY_UNIT_ID = "unit_id";


    private int tabId;//tab id
    private String layerId;//layer id
    private String unitId;//unit id
    private int adSource;//ad source
    /**
     * ImpressionCache sets this to the 0-based count of earlier impressions in the same layer.
     */
    private int cellId;//No. 0 , 1, 2
    /**
     * Reported as rid_n. Kept here because the stand-in CampaignEx has no setter for it.
     */
    private String requestIdNotice;

    /**
     * Overrides the inherited getter, so reports read the value stored by this subclass's
     * setRequestIdNotice.
     */
    @Override
    public String getRequestIdNotice() {
        return requestIdNotice;
    }

    public void setRequestIdNotice(String requestIdNotice) {
        this.requestIdNotice = requestIdNotice;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public int getCellId() {
        return cellId;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }
}
