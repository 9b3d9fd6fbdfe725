/*
 * Holds a splash or banner ad as the server sends it, and RewardRequestResponse inherits every
 * field. BannerResponseCallback copies all of them into an AdConfig, storing request_id as
 * orderId, and AdController copies most of them for a rewarded video. Numeric fields default to 0
 * and the rest to null when absent.
 */
package com.dormelor.sdk.event.http.databean;

import com.dormelor.sdk.library.AdConfig;

import java.util.List;

/**
 * The server's splash ad: its material, how a click acts, the clickable area and tracking urls.
 */
public class SplashRequestResponse {
    /**
     * BannerResponseCallback stores this as orderId; the id its callback receives becomes
     * requestId instead.
     */
    public String request_id;
    public String video_url;
    public String jump_url;
    public String img_url;
    public String icon;
    public String customized_invoke_url;
    public AdConfig.InteractionType interactionType;
    public AdConfig.ForceType interactionTypeForce;
    public int video_duration;
    public int js_load;
    public String js_source;
    public String reports_jc_url;
    public List<ItemEventType> track_event;
    public String th_app_id;
    public String th_ads_id;
    /**
     * Copied to AdConfig.hotArea only on the banner path; AdController leaves it unset.
     */
    public int hot_area;

    public String getRequest_id() {
        return request_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getCustomized_invoke_url() {
        return customized_invoke_url;
    }

    public AdConfig.InteractionType getInteractionType() {
        return interactionType;
    }

    public AdConfig.ForceType getInteractionTypeForce() {
        return interactionTypeForce;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public int getJs_load() {
        return js_load;
    }

    public String getJs_source() {
        return js_source;
    }

    public String getReports_jc_url() {
        return reports_jc_url;
    }

    public List<ItemEventType> getTrack_event() {
        return track_event;
    }

    public String getTh_app_id() {
        return th_app_id;
    }

    public String getTh_ads_id() {
        return th_ads_id;
    }

    public int getHot_area() {
        return hot_area;
    }
}
