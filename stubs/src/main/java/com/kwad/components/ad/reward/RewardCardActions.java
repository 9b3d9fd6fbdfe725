package com.kwad.components.ad.reward;

import android.content.Context;

import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's reward card actions: clicks are reported to the ad network, which can't be reached. */
public class RewardCardActions {
    public void performAction(Context context, int itemType, int clickType) {
    }

    /** Style 5: the reward card ad. */
    public static boolean isRewardCardAd(AdTemplate template) {
        return !template.adInfoList.isEmpty() && template.adInfoList.get(0).adStyle == 5;
    }
}
