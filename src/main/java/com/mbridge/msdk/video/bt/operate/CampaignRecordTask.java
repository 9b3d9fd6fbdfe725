/*
 * The work is wrapped in a Runnable so the caller can schedule it; the record is keyed by campaign
 * id, and the hand-off to OperateViews happens even when the store is unavailable.
 */
package com.mbridge.msdk.video.bt.operate;

import com.mbridge.msdk.foundation.db.AdMaterial;
import com.mbridge.msdk.foundation.db.ErrorFormatter;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignFrequency;
import com.mbridge.msdk.foundation.tools.RequestCallback;

/**
 * Inserts a frequency record for the campaign, or updates the existing one,
 * then passes the campaign back to the views.
 */
final class CampaignRecordTask implements Runnable {
    private final CampaignEx campaign;
    private final OperateViews operateViews;

    CampaignRecordTask(OperateViews ov, CampaignEx campaignEx) {
        this.operateViews = ov;
        this.campaign = campaignEx;
    }

    @Override
    public final void run() {
        try {
            AdMaterial adMaterial = AdMaterial.getInstance(ErrorFormatter.getInstance(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getContext()));
            if (adMaterial != null) {
                // A first sighting starts a record with count 1, state 0 and the current time,
                // carrying fca and fcb from the campaign; later calls pass only the id to update.
                if (!adMaterial.contains(campaign.getId())) {
                    CampaignFrequency info = new CampaignFrequency();
                    info.setId(campaign.getId());
                    info.setFca(campaign.getFca());
                    info.setFcb(campaign.getFcb());
                    info.setState(0);
                    info.setCount(1);
                    info.setTimestamp(System.currentTimeMillis());
                    adMaterial.insert(info);
                } else {
                    adMaterial.update(campaign.getId());
                }
            }
            // Reached even when adMaterial is null, so the views are told about the campaign
            // whether or not the record was written.
            operateViews.recordCampaign(campaign.getCampaignUnitId(), campaign);
        } catch (Throwable e) {
            RequestCallback.logError("OperateViews", e.getMessage(), e);
        }
    }
}
