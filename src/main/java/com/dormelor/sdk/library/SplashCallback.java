/*
 * Fills the splash view's AdConfig from the response, reports the load, adds the IP and a
 * timestamp, and fetches the image only when an ads id is present.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.dormelor.sdk.common.helper.AppUtils;
import com.dormelor.sdk.event.http.databean.ItemEventType;
import com.dormelor.sdk.event.http.databean.SplashRequestResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * The splash view's answer handler: maps the response into its AdConfig, reports the load, then
 * fetches the image; failures are reported, transport errors go to its handler (as InterstitialResponseCallback
 * does for the interstitial).
 */
public class SplashCallback implements ResultCallback<SplashRequestResponse> {
    public final SplashAdView owner;

    public SplashCallback(SplashAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String requestId, SplashRequestResponse response, String sign) {
        AdConfig config = new AdConfig();
        config.videoUrl = response.getVideo_url();
        config.landingPage = response.getJump_url();
        config.imageUrl = response.getImg_url();
        config.iconUrl = response.getIcon();
        config.wakeUpUrl = !TextUtils.isEmpty(response.getCustomized_invoke_url()) ? response.getCustomized_invoke_url() : response.getJump_url();
        config.interactionType = response.getInteractionType();
        config.force = response.getInteractionTypeForce();
        // Unlike the interstitial callback, requestId here comes from the response, and the
        // callback's own requestId argument is not used.
        config.requestId = response.getRequest_id();
        config.thAppId = response.getTh_app_id();
        config.thAdsId = response.getTh_ads_id();
        config.videoDuration = response.getVideo_duration();
        config.jsLoad = response.getJs_load();
        config.jsSource = response.getJs_source();
        config.hotArea = response.getHot_area();
        config.reportsJcUrl = response.getReports_jc_url();
        // An unchecked cast: the list is assumed to contain ItemEventType elements.
        config.trackEvents = (List<ItemEventType>) response.getTrack_event();
        // The response's request id is passed as both the request id and the order id.
        owner.reportLoaded(config.requestId, config.requestId, config.thAppId, config.thAdsId);
        config.setIp(AppUtils.getIP(owner.activity)).setClickTime(System.currentTimeMillis() + "");
        // Both fields share one AdConfig object.
        owner.adConfig = config;
        owner.config = config;
        if (!TextUtils.isEmpty(config.thAdsId)) {
            try {
                // A null or malformed image url only prints a stack trace, and no image is
                // fetched.
                ReportHelper.fetchAsync(new URL(config.imageUrl), 0, 0, new SplashImageListener(owner));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String requestId, int resCode, String data) {
        owner.reportLoadError(requestId, "-1", "", "", resCode, data);
    }

    @Override
    public void onError(String url, int error, String exception) {
        // Transport errors are not reported to the server; they are posted to the owner's handler
        // as message 9.
        owner.postToHandler(owner.activity, owner.messageHandler, 9, new ErrorEvent(url, error, exception));
    }
}
