package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's action button: shows the ad's action text and follows its download. */
public class KsConvertButton extends KSCornerButton implements ApkDownloadHelper.Listener {
    public ApkDownloadHelper mApkDownloadHelper;
    public AdTemplate mAdTemplate;

    public KsConvertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdActionDesc() {
        return AdInfoUtils.getActionText(AdInfoHelper.getAdInfo(mAdTemplate));
    }

    public void setActionText(String text) {
        setText(text);
    }
}
