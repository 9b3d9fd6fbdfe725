package com.kwad.components.core.click.jump;

import android.content.Context;

import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's click target: the ad carries no landing page here, so only the click is told. */
public class AdJumpHelper {
    public static void handleAdJump(AdJumpConfig config) {
        if (config.jumpListener != null) {
            config.jumpListener.onAdClicked();
        }
    }

    /** One click's settings. */
    public static class AdJumpConfig {
        public final Context context;
        public AdTemplate adTemplate;
        public ApkDownloadHelper apkDownloadHelper;
        public OnAdClickListener jumpListener;
        public int jumpType;

        public AdJumpConfig(Context context) {
            this.context = context;
        }
    }

    /** Told when the click was handled. */
    public interface OnAdClickListener {
        void onAdClicked();
    }
}
