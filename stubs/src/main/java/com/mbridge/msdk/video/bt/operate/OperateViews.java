package com.mbridge.msdk.video.bt.operate;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Mintegral's bidding video view operator: remembers the campaigns shown per unit. */
class OperateViews {
    private final Map<String, List<CampaignEx>> shown = new HashMap<>();

    synchronized void recordCampaign(String unitId, CampaignEx campaign) {
        List<CampaignEx> list = shown.get(unitId);
        if (list == null) {
            list = new ArrayList<>();
            shown.put(unitId, list);
        }
        list.add(campaign);
    }
}
