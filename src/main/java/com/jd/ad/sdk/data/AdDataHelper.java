/*
 * Reads creatives and tracking items out of an ad data tree and rewrites addresses with recorded
 * touch positions. The static helpers walk AdData, then the ad list, then the first ad group, then
 * the creative list, and return null at the first missing level, so only the first group's
 * creatives are used. An instance wraps one AdData. createTouchView installs the
 * TouchPositionRecorder that getAdUrls, processUrl and processUrls pass to the URL utilities, so
 * it has to run before those when touch positions are wanted.
 */
package com.jd.ad.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.slot.AdItem;
import com.jd.ad.sdk.model.AdCreative;
import com.jd.ad.sdk.model.AdData;
import com.jd.ad.sdk.model.AdGroup;
import com.jd.ad.sdk.model.TrackItem;
import com.jd.ad.sdk.util.JsonUtils;
import com.jd.ad.sdk.util.UrlUtils;
import com.jd.ad.sdk.touch.TouchPositionRecorder;
import com.jd.ad.sdk.touch.TouchView;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告数据帮助类
 */
public class AdDataHelper {
    public AdData adData;
    /**
     * Null until createTouchView runs; each call to that method replaces it with a new recorder.
     */
    public TouchPositionRecorder touchListener;

    public AdDataHelper(AdData adData) {
        this.adData = adData;
    }

    /**
     * 从AdCreative中获取TrackItem列表，存在单个跟踪地址时优先使用
     *
     * @return TrackItem列表
     */
    public static List<TrackItem> getTrackItemsAt(AdCreative creative, int startIndex) {
        if (creative == null) {
            return null;
        }
        // A single track address takes precedence over the creative's own list and is wrapped as
        // one item whose index is startIndex written as a string.
        String newTrackUrl = creative.getTrackUrl();
        if (!TextUtils.isEmpty(newTrackUrl)) {
            List<TrackItem> trackItems = new ArrayList<>();
            TrackItem item = new TrackItem();
            item.setUrl(newTrackUrl);
            item.setIndex(String.valueOf(startIndex));
            trackItems.add(item);
            return trackItems;
        } else {
            // May be null or empty, exactly as the creative holds it.
            return creative.getTrackItems();
        }
    }

    public static List<TrackItem> getTrackItems(AdCreative creative) {
        return getTrackItemsAt(creative, 0);
    }

    public static List<AdGroup> getAdItems(AdData adData) {
        if (adData != null && adData.getAdList() != null) {
            return adData.getAdList().getAdGroups();
        }
        return null;
    }

    public static AdCreative getFirstAd(AdData adData) {
        List<AdCreative> adItems = getAdList(adData);
        if (adItems != null && !adItems.isEmpty()) {
            return adItems.get(0);
        }
        return null;
    }

    public static List<AdCreative> getAdList(AdData adData) {
        List<AdGroup> ads = getAdItems(adData);
        // Only the first ad group is checked; an empty creative list gives null rather than an
        // empty list.
        if (ads != null && !ads.isEmpty()
                && adData.getAdList().getAdGroups().get(0).getCreativeList() != null
                && adData.getAdList().getAdGroups().get(0).getCreativeList().getCreatives() != null
                && !adData.getAdList().getAdGroups().get(0).getCreativeList().getCreatives().isEmpty())
            return adData.getAdList().getAdGroups().get(0).getCreativeList().getCreatives();
        return null;
    }

    public static List<TrackItem> getAllTrackItems(AdData adData) {
        if (adData == null) return null;
        List<AdCreative> creatives = getAdList(adData);
        // Unlike the other helpers, this returns an empty list, not null, when there are no
        // creatives.
        List<TrackItem> allTrackItems = new ArrayList<>();
        if (creatives != null && !creatives.isEmpty()) {
            for (int i = 0; i < creatives.size(); i++) {
                // Passing the running size numbers single-address items by their position in the
                // combined list, e.g. after a first creative adds two listed items, a second
                // creative with a track address gets index "2"; listed items keep their own
                // indices.
                List<TrackItem> trackItems = getTrackItemsAt(creatives.get(i), allTrackItems.size());
                if ((trackItems != null) && (!trackItems.isEmpty())) {
                    allTrackItems.addAll(trackItems);
                }
            }

        }
        return allTrackItems;
    }

    /**
     * 获取第一条广告的地址列表（结合触摸位置）
     */
    public String[] getAdUrls() {
        AdCreative creative = getFirstAd(adData);
        return AdData.getUrls(creative, touchListener);
    }

    /**
     * 获取第一条广告的路径列表
     */
    public String[] getAdPaths() {
        AdCreative creative = getFirstAd(adData);
        return AdData.getPaths(creative);
    }

    public double getAdScore() {
        return AdData.getScore(adData);
    }

    public AdData getData() {
        return adData;
    }

    /**
     * Builds a JSON object holding the slot's pid and the ordinal of its ad type; adItem must not
     * be null.
     */
    public String toJson(AdItem adItem) {
        JSONObject obj = new JSONObject();
        JsonUtils.put(obj, "pid", adItem.getPid());
        JsonUtils.put(obj, "adt", adItem.getAdType().ordinal());
        return NBSJSONObjectInstrumentation.toString(obj);
    }

    public TouchView createTouchView(Context context) {
        TouchView touch = new TouchView(context);
        touchListener = new TouchPositionRecorder();
        touch.setTouchPositionListener(touchListener);
        return touch;
    }

    /**
     * Uses the current touch recorder, which is null before createTouchView.
     */
    public String processUrl(String url) {
        return UrlUtils.resolveUrl(url, touchListener);
    }

    public String[] processUrls(String[] urls) {
        return UrlUtils.resolveUrls(urls, touchListener);
    }
}
