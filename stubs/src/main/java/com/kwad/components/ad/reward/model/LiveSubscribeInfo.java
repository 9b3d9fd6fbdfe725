package com.kwad.components.ad.reward.model;

import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.List;

/** Stand-in for the Kuaishou ad SDK's card texts of an ad (live subscription or app card). */
public class LiveSubscribeInfo {
    public AdTemplate adTemplate;
    public String title;
    public String liveStartTime;
    public String followText;
    public String avatarUrl;
    public boolean hasSubscribers;
    public String subscriberName;
    public List<String> subscriberAvatarUrls;
    public String appIconUrl;
    public String description;
    public List<String> tags;
    public String extraInfo;
    public int playableStyle;
    public ApkDownloadHelper mApkDownloadHelper;

    public static LiveSubscribeInfo fromTemplate(AdTemplate template) {
        LiveSubscribeInfo info = new LiveSubscribeInfo();
        AdInfo ad = AdInfoHelper.getAdInfo(template);
        info.adTemplate = template;
        info.title = ad.adBaseInfo.adTitle;
        info.avatarUrl = ad.adBaseInfo.appIconUrl;
        info.followText = ad.adBaseInfo.actionText;
        return info;
    }

    /** Style 2: the compact card without description line and tags. */
    public boolean isCompactStyle() {
        return playableStyle == 2;
    }
}
