package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's ad lookups. */
public class AdInfoHelper {
    /** The template's first ad, or an empty one. */
    public static AdInfo getAdInfo(AdTemplate template) {
        return template == null || template.adInfoList.isEmpty() ? new AdInfo() : template.adInfoList.get(0);
    }

    public static int getPlayableStyle(AdTemplate template, boolean adTagVisible) {
        return getAdInfo(template).playableStyle;
    }

    /** Style 1: a blurred cover behind a portrait video. */
    public static boolean needBlurCover(AdTemplate template) {
        return getAdInfo(template).adStyle == 1;
    }

    /** Style 2: a blurred page background. */
    public static boolean needBlurBackground(AdTemplate template) {
        return getAdInfo(template).adStyle == 2;
    }
}
