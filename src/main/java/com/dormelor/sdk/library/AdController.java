/*
 * Loads and plays one rewarded video: the caller sets activity, listener, adId and loadOnly, then
 * calls startLoad. startLoad checks that the SDK is initialised, posts the app and ad ids through
 * ReportHelper and, on success, turns the response into an AdConfig kept in materialData. On the
 * UI thread it then calls onLoad and, unless loadOnly is set, showAd, which starts FnVideoActivity
 * with that config. Every failure goes through ReportHandler, which hands the code, message and
 * request id to onError on the UI thread.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.api.FnRewardListener;
import com.dormelor.sdk.event.http.databean.ItemEventType;
import com.dormelor.sdk.event.http.databean.RewardRequestResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One rewarded video of this SDK: requests its material, then (unless only loading) plays it in
 * FnVideoActivity; failures reach the listener's onError.
 */
public class AdController {
    public boolean loadOnly;
    public FnRewardListener listener;
    public Activity activity;
    public String adId;
    public AdConfig materialData;
    /**
     * Typed as Object, so each use casts it back to ReportHandler.
     */
    public Object reportHandler = new ReportHandler();

    /** Hands an error to the listener on the UI thread. */
    public class ReportHandler {
        /**
         * Only the code, the message and requestId reach the listener, the last as the detail;
         * orderId and the third-party ids are dropped. With no activity or listener set, the error
         * is discarded without a trace.
         */
        public void reportError(String requestId, String orderId, String thAppId, String thAdsId, int code, final String message) {
            final int errorCode = code;
            final String detail = requestId;
            if (activity == null || listener == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener can change between posting and running.
                    if (listener != null) listener.onError(errorCode, message, detail);
                }
            });
        }
    }

    public void startLoad() {
        // Before any request is made, an uninitialised SDK reports code 50102 with request id "-1"
        // and stops.
        if (DormeLorConf.config() == null || !DormeLorConf.config().getIsInitializeSkd()) {
            ((ReportHandler) reportHandler).reportError("-1", "", "", "", 50102, "sdk 未正常初始化");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", DormeLorConf.config().getAppId());
        params.put("ads_id", adId);
        ReportHelper.httpPost(ReportHelper.buildUrl("/dm/reward_jc"), ReportHelper.signParams(params), new ResultCallback<RewardRequestResponse>() {
            @Override
            public void onSuccess(String requestId, RewardRequestResponse response, String sign) {
                AdConfig config = new AdConfig();
                config.requestId = response.getRequest_id();
                config.videoUrl = response.getVideo_url();
                config.landingPage = response.getJump_url();
                config.imageUrl = response.getImg_url();
                config.iconUrl = response.getIcon();
                config.wakeUpUrl = !TextUtils.isEmpty(response.getCustomized_invoke_url()) ? response.getCustomized_invoke_url() : response.getJump_url();
                config.interactionType = response.getInteractionType();
                config.force = response.getInteractionTypeForce();
                config.thAppId = response.getTh_app_id();
                config.thAdsId = response.getTh_ads_id();
                config.videoDuration = response.getVideo_duration();
                config.reportsJcUrl = response.getReports_jc_url();
                config.trackEvents = (List<ItemEventType>) response.getTrack_event();
                // Kept in materialData so a loadOnly caller can pass it to showAd later; the
                // posted task also reads this field, not the local config.
                materialData = config;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onLoad();
                        // onLoad always comes before showAd, so a listener sees onLoad and then
                        // onShow.
                        if (!loadOnly) showAd(materialData);
                    }
                });
            }

            // For transport errors and failures alike, the first argument becomes the error's
            // detail.
            @Override
            public void onError(String url, int error, String exception) {
                ((ReportHandler) reportHandler).reportError(url, "", "", "", error, exception);
            }

            @Override
            public void onFailure(String url, int resCode, String data) {
                ((ReportHandler) reportHandler).reportError(url, "", "", "", resCode, data);
            }
        });
    }

    /** Plays the loaded video in the SDK's video screen. */
    public void showAd(AdConfig config) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dormelor.sdk.activity.FnVideoActivity");
        intent.putExtra("video_param", config);
        activity.startActivity(intent);
        // startActivity only queues the launch, so onShow fires before the video screen is
        // actually visible.
        if (listener != null) listener.onShow();
    }
}
