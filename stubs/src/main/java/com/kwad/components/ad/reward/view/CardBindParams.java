package com.kwad.components.ad.reward.view;

import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's card binding: the ad and its download helper. */
public class CardBindParams {
    public AdTemplate mAdTemplate;
    public ApkDownloadHelper mApkDownloadHelper;
}
