package com.kwad.components.ad.playcontrol.kwai;

import com.kwad.components.ad.playcontrol.player.AdPlayManager;
import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's play-control context: the ad, its player, its download and click handling. */
public class AdContext {
    public AdTemplate mAdTemplate;
    public AdPlayManager adPlayManager;
    public ApkDownloadHelper mApkDownloadHelper;
    public AdInteractionHelper adInteractionHelper = new AdInteractionHelper();
}
