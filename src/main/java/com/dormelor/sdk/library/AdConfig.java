/*
 * Holds one ad's parameters and builds its tracking urls. Each instance starts with a map from
 * macro names such as __DOWN_X__ to replacement strings. The map is filled from device info and
 * the clock when the object is built. Chainable setters overwrite single entries as the ad is
 * shown and clicked. getNotifyUrls then picks the track events of one type and substitutes every
 * macro found in their urls, and values set earlier stay in the map for later calls.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.event.http.databean.ItemEventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频的参数，用来在页面初始化后传递给页面内部，给予视频数据和关键的设置
 *
 */
public class AdConfig implements Serializable {


    /**
     * How the ad acts on interaction; a new instance holds NONE.
     */
    public enum InteractionType {
        QUICK_APP, WAKE_UP, H5, DOWN_LOAD, NONE, WX_MINI
    }
    public enum ForceType{
        FORCE,
        UN_FORCE
    }

    /**
     * String fields start as empty strings, not null, so checks such as TextUtils.isEmpty on
     * wakeUpUrl or landingPage treat an unset field as absent.
     */
    public String requestId = "";
    public String videoUrl = "";
    public String landingPage = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String wakeUpUrl = "";
    public String thAppId = "";
    public String thAdsId = "";
    public String reportsJcUrl = "";
    public String jsSource = "";
    public int jsLoad = 0;
    public int hotArea = 0;
    public int videoDuration;
    public int closeStatus;
    /**
     * Both enums start at NONE and UN_FORCE until a caller assigns them.
     */
    public InteractionType interactionType = InteractionType.NONE;
    public ForceType force = ForceType.UN_FORCE;
    public String orderId = "";
    /**
     * Null by default; while it is null or empty, getNotifyUrls returns an empty list.
     */
    public List<ItemEventType> trackEvents;
    public int miniType;
   
    // 定义了各种转换宏的Map
    public Map eventMap = buildEventMap();

    /**
     * Reads DormeLorConf.deviceInfo, so that must exist before any AdConfig is constructed. Keys
     * mapped to their own names leave that macro literally in the url until a setter supplies a
     * value.
     */
    public Map buildEventMap() {
        // Keys and values are all strings, and getNotifyUrls calls toString on each value, so no
        // value, including the device info fields read below, may be null.
        Map _eventMap = new HashMap();
        _eventMap.put("__REQ_WIDTH__", "__REQ_WIDTH__");
        _eventMap.put("__REQ_HEIGHT__", "__REQ_HEIGHT__");
        _eventMap.put("__WIDTH__", "__WIDTH__");
        _eventMap.put("__HEIGHT__", "__HEIGHT__");
        _eventMap.put("__DOWN_X__", "__DOWN_X__");
        _eventMap.put("__DOWN_Y__", "__DOWN_Y__");
        _eventMap.put("__UP_X__", "__UP_X__");
        _eventMap.put("__UP_Y__", "__UP_Y__");
        // Both timestamps are fixed when the object is built and refreshed on every getNotifyUrls
        // call; for 12345678 ms, __TS_S__ is "12345" and __TS__ is "12345678".
        _eventMap.put("__TS_S__", "" + System.currentTimeMillis() / 1000L);
        _eventMap.put("__TS__", "" + System.currentTimeMillis());
        _eventMap.put("__CLICK_TIME_START__", "__CLICK_TIME_START__");
        _eventMap.put("__CLICK_TIME_END__", "__CLICK_TIME_END__");
        _eventMap.put("__DURATION__", "__DURATION__");
        // The play begin time starts at "0" and has no setter in this class.
        _eventMap.put("__PLAY_BEGIN_TIME__", "0");
        _eventMap.put("__PLAY_END_TIME__", "__PLAY_BEGIN_TIME__");
        _eventMap.put("__PROGRESS__", "__PROGRESS__");
        _eventMap.put("__PROGRESS_MS__", "__PROGRESS_MS__");
        _eventMap.put("__RESPONSE_TIME__", "__RESPONSE_TIME__");
        _eventMap.put("__READY_TIME__", "__READY_TIME__");
        _eventMap.put("__SHOW_TIME__", "__SHOW_TIME__");
        _eventMap.put("__CLICK_TIME__", "__CLICK_TIME__");
        _eventMap.put("__MAC__", DormeLorConf.deviceInfo.mac);
        _eventMap.put("__ADID__", DormeLorConf.deviceInfo.androidId);
        // __IMEI__ carries the IMEI passed through SignUtil.digest and upper-cased, while
        // __IMEIIMEI__ below carries it unchanged.
        _eventMap.put("__IMEI__", SignUtil.digest(DormeLorConf.deviceInfo.imei, "UTF-8").toUpperCase());
        _eventMap.put("__IMEIIMEI__", DormeLorConf.deviceInfo.imei);
        _eventMap.put("__OAID__", DormeLorConf.deviceInfo.oaid);
        _eventMap.put("__IP__", "__IP__");
        _eventMap.put("__DP_REASON__", "__DP_REASON__");
        // A fixed value with no setter in this class.
        _eventMap.put("__DPLINK__", "2");
        return _eventMap;
    }

    /**
     * Returns the notify urls of every track event whose event_type equals eventType, with macros
     * replaced. eventType must not be null because equals is called on it, and events with an
     * empty type never match.
     */
    public List<String> getNotifyUrls(String eventType) {
        List<String> result = new ArrayList<String>();
        if (trackEvents != null && trackEvents.size() > 0) {
            // Refreshing here gives each batch of urls the time of this call rather than the
            // construction time.
            String ts = "" + System.currentTimeMillis() / 1000L;

            this.eventMap.put("__TS_S__", ts);
            ts = "" + System.currentTimeMillis();
            this.eventMap.put("__TS__", ts);

            // Round-trips the list through its string form and fastjson, so it relies on that
            // string being JSON that parseArray accepts; the loop works on the parsed items, not
            // on trackEvents itself.
            List<ItemEventType> tmpTrackEvent = JSON.parseArray((trackEvents).toString(), ItemEventType.class);
            for (int i = 0; i < tmpTrackEvent.size(); i++) {
                ItemEventType itemEventType = tmpTrackEvent.get(i);
                String itemUrl = itemEventType.getNotify_url();

                String event_type = itemEventType.getEvent_type();
                if (!TextUtils.isEmpty(event_type)) {
                    if (eventType.equals(event_type)) {
                        Set dset = this.eventMap.keySet();
                        for (Object d : dset) {
                            // String.replace swaps every occurrence: after setDownX("120"),
                            // "x=__DOWN_X__" becomes "x=120", while a macro still mapped to its
                            // own name stays as written.
                            if (itemUrl.contains(d.toString()))
                                itemUrl = itemUrl.replace(d.toString(), this.eventMap.get(d).toString());
                        }
                        result.add(itemUrl);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Each setter stores one macro value and returns this for chaining; the value persists for
     * every later getNotifyUrls call on this instance.
     */
    public AdConfig setClickTime(String value) {
        this.eventMap.put("__CLICK_TIME__", value);
        return this;
    }

    public AdConfig setClickTimeEnd(String value) {
        this.eventMap.put("__CLICK_TIME_END__", value);
        return this;
    }

    public AdConfig setClickTimeStart(String value) {
        this.eventMap.put("__CLICK_TIME_START__", value);
        return this;
    }

    public AdConfig setDownX(String value) {
        this.eventMap.put("__DOWN_X__", value);
        return this;
    }

    public AdConfig setDownY(String value) {
        this.eventMap.put("__DOWN_Y__", value);
        return this;
    }

    public AdConfig setHeight(String value) {
        this.eventMap.put("__HEIGHT__", value);
        return this;
    }

    public AdConfig setIp(String value) {
        this.eventMap.put("__IP__", value);
        return this;
    }

    public AdConfig setReadyTime(String value) {
        this.eventMap.put("__READY_TIME__", value);
        return this;
    }

    public AdConfig setResponseTime(String value) {
        this.eventMap.put("__RESPONSE_TIME__", value);
        return this;
    }

    public AdConfig setShowTime(String value) {
        this.eventMap.put("__SHOW_TIME__", value);
        return this;
    }

    public AdConfig setUpX(String value) {
        this.eventMap.put("__UP_X__", value);
        return this;
    }

    public AdConfig setUpY(String value) {
        this.eventMap.put("__UP_Y__", value);
        return this;
    }

    public AdConfig setWidth(String value) {
        this.eventMap.put("__WIDTH__", value);
        return this;
    }


    @Override
    public String toString() {
        // Labels the output VideoParam and always prints expireType as 0.
        return "VideoParam{" +
                "requestId='" + requestId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", LandingPage='" + landingPage + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", wakeUpUrl='" + wakeUpUrl + '\'' +
                ", thAppId='" + thAppId + '\'' +
                ", thAdsId='" + thAdsId + '\'' +
                ", reportsJcUrl='" + reportsJcUrl + '\'' +
                ", jsSource='" + jsSource + '\'' +
                ", jsLoad=" + jsLoad +
                ", hotArea=" + hotArea +
                ", video_duration=" + videoDuration +
                ", close_status=" + closeStatus +
                ", interactionType=" + interactionType +
                ", force=" + force +
                ", orderId='" + orderId + '\'' +
                ", expireType=" + 0 +
                ", track_event=" + trackEvents +
                ", eventMap=" + eventMap +
                '}';
    }
}
