/*
 * Turns the server's JSON ad response into the SDK's plain objects: getAdRation reads the
 * advertiser list with its ad places and the top-level settings, then passes the "adInfos" array
 * to getAdInfoList. getAdInfoList calls parseAdInfo once per element, and getAdRation calls
 * getBundleList only when "installedReport" is true. Only parseAdInfo and getAdInfoList catch
 * exceptions; getAdRation and getBundleList let them reach the caller. The helper keeps no parsing
 * state, so one shared instance from getInstance serves every call.
 */
package com.yd.common.helper;

import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理 接口返回的 数据
 */
public class CommAnalyzeJsonHelper {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CommAnalyzeJsonHelper instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls;
     * getAdRation reaches getAdInfoList through it.
     */
    public static CommAnalyzeJsonHelper getInstance() {
        if (instance == null) {
            synchronized (CommAnalyzeJsonHelper.class) {
                instance = new CommAnalyzeJsonHelper();
            }
        }
        return instance;
    }


    //解析广告 信息 AdInfoPoJo
    private AdInfoPoJo parseAdInfo(JSONObject jsonObject) {
        // Builds one AdInfoPoJo from one ad object, and returns null if any step throws; a null
        // jsonObject also ends in null, because its first optJSONArray call throws inside this
        // try.
        try {
            AdInfoPoJo info = new AdInfoPoJo();
            //开始--------------------------------------
            JSONArray array = jsonObject.optJSONArray("impress_notice_urls");
            // Each notice-URL block below copies its array entry by entry, in order, into the
            // matching list on info; when the key is missing or not an array nothing is added, and
            // non-string entries are added as their string form.
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String url = array.optString(i);
                    info.impress_notice_urls.add(url);
                }
            }
            JSONArray array2 = jsonObject.optJSONArray("click_notice_urls");
            if (null != array2 && array2.length() > 0) {
                for (int i = 0; i < array2.length(); i++) {
                    String url = array2.optString(i);
                    info.click_notice_urls.add(url);
                }
            }
            JSONArray array3 = jsonObject.optJSONArray("before_impress_notice_urls");
            if (null != array3 && array3.length() > 0) {
                for (int i = 0; i < array3.length(); i++) {
                    String url = array3.optString(i);
                    info.before_impress_notice_urls.add(url);
                }
            }
            JSONArray array4 = jsonObject.optJSONArray("download_notice_urls");
            if (null != array4 && array4.length() > 0) {
                for (int i = 0; i < array4.length(); i++) {
                    String url = array4.optString(i);
                    info.download_notice_urls.add(url);
                }
            }
            JSONArray array5 = jsonObject.optJSONArray("download_start_notice_urls");
            if (null != array5 && array5.length() > 0) {
                for (int i = 0; i < array5.length(); i++) {
                    String url = array5.optString(i);
                    info.download_start_notice_urls.add(url);
                }
            }
            JSONArray array6 = jsonObject.optJSONArray("install_notice_urls");
            if (null != array6 && array6.length() > 0) {
                for (int i = 0; i < array6.length(); i++) {
                    String url = array6.optString(i);
                    info.install_notice_urls.add(url);
                }
            }
            JSONArray array7 = jsonObject.optJSONArray("deeplink_notice_urls");
            if (null != array7 && array7.length() > 0) {
                for (int i = 0; i < array7.length(); i++) {
                    String url = array7.optString(i);
                    info.deeplink_notice_urls.add(url);
                }
            }
            JSONArray array8 = jsonObject.optJSONArray("start_deeplink_urls");
            if (null != array8 && array8.length() > 0) {
                for (int i = 0; i < array8.length(); i++) {
                    String url = array8.optString(i);
                    info.start_deeplink_urls.add(url);
                }
            }
            JSONArray array9 = jsonObject.optJSONArray("end_deeplink_urls");
            if (null != array9 && array9.length() > 0) {
                for (int i = 0; i < array9.length(); i++) {
                    String url = array9.optString(i);
                    info.end_deeplink_urls.add(url);
                }
            }
            JSONArray array10 = jsonObject.optJSONArray("playing_start_notice_urls");
            if (null != array10 && array10.length() > 0) {
                for (int i = 0; i < array10.length(); i++) {
                    String url = array10.optString(i);
                    info.playing_start_notice_urls.add(url);
                }
            }
            JSONArray array11 = jsonObject.optJSONArray("playing_end_notice_urls");
            if (null != array11 && array11.length() > 0) {
                for (int i = 0; i < array11.length(); i++) {
                    String url = array11.optString(i);
                    info.playing_end_notice_urls.add(url);
                }
            }
            JSONArray array12 = jsonObject.optJSONArray("playing_skip_notice_urls");
            if (null != array12 && array12.length() > 0) {
                for (int i = 0; i < array12.length(); i++) {
                    String url = array12.optString(i);
                    info.playing_skip_notice_urls.add(url);
                }
            }
            JSONArray array13 = jsonObject.optJSONArray("playing_close_notice_urls");
            if (null != array13 && array13.length() > 0) {
                for (int i = 0; i < array13.length(); i++) {
                    String url = array13.optString(i);
                    info.playing_close_notice_urls.add(url);
                }
            }
            JSONArray array14 = jsonObject.optJSONArray("playing_parse_notice_urls");
            if (null != array14 && array14.length() > 0) {
                for (int i = 0; i < array14.length(); i++) {
                    String url = array14.optString(i);
                    info.playing_parse_notice_urls.add(url);
                }
            }
            JSONArray array15 = jsonObject.optJSONArray("playing_continue_notice_urls");
            if (null != array15 && array15.length() > 0) {
                for (int i = 0; i < array15.length(); i++) {
                    String url = array15.optString(i);
                    info.playing_continue_notice_urls.add(url);
                }
            }
            JSONArray array16 = jsonObject.optJSONArray("playing_quiet_notice_urls");
            if (null != array16 && array16.length() > 0) {
                for (int i = 0; i < array16.length(); i++) {
                    String url = array16.optString(i);
                    info.playing_quiet_notice_urls.add(url);
                }
            }
            JSONArray array17 = jsonObject.optJSONArray("playing_full_notice_urls");
            if (null != array17 && array17.length() > 0) {
                for (int i = 0; i < array17.length(); i++) {
                    String url = array17.optString(i);
                    info.playing_full_notice_urls.add(url);
                }
            }
            //end------------------------------------------
            info.relation_target = jsonObject.optInt("relation_target");
            // optInt gives 0 for a missing or non-numeric key and optString gives an empty string,
            // so absent fields never fail the parse.
            info.inventory_source = jsonObject.optInt("inventory_source");
            info.adtype = jsonObject.optString("ad_type");
            // The size comes as a string and is parsed only when non-empty; "320" gives width 320,
            // while a value such as "320px" throws NumberFormatException, which the catch turns
            // into a null result for the whole ad.
            String imgWidthStr = jsonObject.optString("imgWidth");
            if (!TextUtils.isEmpty(imgWidthStr)) {
                info.width = Integer.parseInt(imgWidthStr);
            }
            String imgHeightStr = jsonObject.optString("imgHeight");
            if (!TextUtils.isEmpty(imgHeightStr)) {
                info.height = Integer.parseInt(imgHeightStr);
            }
            info.adid = jsonObject.optString("adid");
            info.creative_type = jsonObject.optString("creative_type");
            info.ac_type = jsonObject.optString("ac_type");
            info.click_position = jsonObject.optString("click_position");
            info.app_package = jsonObject.optString("app_package");
            info.app_size = jsonObject.optString("app_size");
            info.htmlStr = jsonObject.optString("htmlStr");
            info.description = jsonObject.optString("description");
            info.img_url = jsonObject.optString("img_url");
            info.end_html = jsonObject.optString("end_html");
            info.click_url = jsonObject.optString("click_url");
            info.deep_url = jsonObject.optString("deep_url");
            info.title = jsonObject.optString("title");
            info.logo_icon = jsonObject.optString("logo_icon");
            info.wxAppId = jsonObject.optString("wxAppId");
            info.miniProgramOriginId = jsonObject.optString("miniProgramOriginId");
            info.miniPath = jsonObject.optString("miniPath");
            info.video_url = jsonObject.optString("video_url");
            info.skip = jsonObject.optInt("skip");
            info.skip_time = jsonObject.optInt("skip_time");
            info.button = jsonObject.optString("button");
            info.ad_logo = jsonObject.optString("ad_logo");
            info.ad_text = jsonObject.optString("ad_text");
            info.price = jsonObject.optInt("price");
            // Only the value 1 turns the click-area switch on; 0, 2 or a missing key all leave it
            // off.
            int clickAreaSwitch = jsonObject.optInt("clickAreaSwitch", 0);//1开启，其他不开启
            int showtip = jsonObject.optInt("showtip", 0);//0不开启，1开启
            String showtipText = jsonObject.optString("showtipText", "");//角标logo的指定文字
            info.isClickAreaSwitch = clickAreaSwitch == 1;
            // The tip text is kept only when showtip is 1: showtip 1 with text "AD" gives "AD",
            // and showtip 0 gives "" whatever text was sent.
            info.showTipText = showtip == 1 ? showtipText : "";
            return info;
        } catch (Exception ex) {
        }

        // Reached only after an exception, so getAdInfoList stores null for this element.
        return null;
    }

    //解析 List<AdInfoPoJo> adInfo
    public List<AdInfoPoJo> getAdInfoList(JSONArray jsonArray) {
        // Returns one entry per array element, in array order, with null for elements that fail to
        // parse; a null or empty array gives an empty list.
        List<AdInfoPoJo> adInfos = new ArrayList<>();

        try {
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element gives null here, which makes parseAdInfo throw inside
                    // its own try and return null.
                    JSONObject object = jsonArray.optJSONObject(i);
                    AdInfoPoJo info = parseAdInfo(object);
                    adInfos.add(info);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return adInfos;
    }

    //解析服务器返回的AdRation
    public AdRation getAdRation(JSONObject jsonObject) {
        // Builds the ration in two stages: first the advertiser list with its ad places, then the
        // top-level fields and the nested ad list. Nothing here catches exceptions, so a null
        // jsonObject or a malformed advertiser entry throws to the caller.
        AdRation adRation = new AdRation();
        List<Ration> advers = new ArrayList<>();
        JSONArray advertiserArr = jsonObject.optJSONArray("advertiser");
        if (null != advertiserArr && advertiserArr.length() > 0) {
            for (int i = 0; i < advertiserArr.length(); i++) {
                Ration ration = new Ration();
                // A non-object element leaves o null, so the o.optInt call that follows throws and
                // the whole parse fails.
                JSONObject o = advertiserArr.optJSONObject(i);
                // These place locals are declared once per advertiser but rewritten for every
                // place, so each AdPlace gets only its own values.
                String adPlaceId = "";
                String apiKey = "";
                String appId = "";
                String advertiserId = "";
                String ext1 = "";
                int type = 0;
                int advertiserId2 = o.optInt("advertiserId");
                String name2 = o.optString("name");
                int priority = o.optInt("priority");
                int type2 = o.optInt("type");
                // optDouble gives NaN, not 0, when "weight" is missing or not a number.
                double weight = o.optDouble("weight");
                int isNative = o.optInt("isNative");
                int clickAreaSwitch = o.optInt("clickAreaSwitch", 0);
                int showtip = o.optInt("showtip", 0);
                String showtipText = o.optString("showtipText", "");
                // Same switch and tip rules as parseAdInfo, applied per advertiser.
                ration.isClickAreaSwitch = clickAreaSwitch == 1;
                ration.showTipText = showtip == 1 ? showtipText : "";
                ration.advertiserId = advertiserId2;
                ration.name = name2;
                ration.weight = weight;
                ration.priority = priority;
                ration.type = type2;
                ration.isNative = isNative;
                List<AdPlace> places = new ArrayList<>();
                JSONArray adplacesArr = o.optJSONArray("adplaces");
                if (null != adplacesArr && adplacesArr.length() > 0) {
                    for (int k = 0; k < adplacesArr.length(); k++) {
                        AdPlace place = new AdPlace();
                        JSONObject placeObj = adplacesArr.optJSONObject(k);
                        appId = placeObj.optString("appId");
                        adPlaceId = placeObj.optString("adPlaceId");
                        apiKey = placeObj.optString("apiKey");
                        advertiserId = placeObj.optString("advertiserId");
                        ext1 = placeObj.optString("ext1");
                        type = placeObj.optInt("type");

                        // appKey and apiKey both receive the "apiKey" value; the JSON has no
                        // separate appKey key.
                        place.appKey = apiKey;
                        place.adPlaceId = adPlaceId;
                        place.appId = appId;
                        place.apiKey = apiKey;
                        place.advertiserId = advertiserId;
                        place.type = type;
                        place.ext1 = ext1;

                        places.add(place);
                    }
                    // typeKey joins the advertiser name with the first place's type, e.g. name
                    // "abc" and type 3 give "abc_3"; it is set only when the advertiser has at
                    // least one place.
                    ration.typeKey = ration.name + "_" + places.get(0).type;
                }

                ration.adplaces = places;
                advers.add(ration);
            }
        }
        adRation.advertiser = advers;

        // Top-level fields: "ret" reads as 0 and the strings as "" when they are missing.
        adRation.ret = jsonObject.optInt("ret");
        adRation.uuid = jsonObject.optString("uuid");
        adRation.setTipUrl(jsonObject.optString("tipUrl"));
        // adCount defaults to 1, not 0, when the key is absent.
        adRation.adCount = jsonObject.optInt("adCount", 1);
        adRation.showtip = jsonObject.optBoolean("showtip", false);
        adRation.tipText = jsonObject.optString("tipText");
        adRation.adCount = jsonObject.optInt("adCount", 1);
        // A missing "adInfos" key gives null here, and getAdInfoList turns that into an empty
        // list.
        JSONArray adInfosArray = jsonObject.optJSONArray("adInfos");
        //AdInfos解析
        adRation.adInfos = CommAnalyzeJsonHelper.getInstance().getAdInfoList(adInfosArray);

        adRation.installedReport = jsonObject.optBoolean("installedReport");
        // reportBundles is parsed only when installedReport is true; otherwise this method does
        // not touch it.
        if (adRation.installedReport) {
            adRation.reportBundles = getBundleList(jsonObject.optJSONArray("reportBundles"));
        }
        return adRation;
    }

    //解析 List<String>
    public List<String> getBundleList(JSONArray jsonArray) {
        // Copies each element as a string, in order; a null array gives an empty list, because the
        // loop condition checks for null before each pass.
        List<String> bundleList = new ArrayList<>();
        for (int i = 0; null != jsonArray && i < jsonArray.length(); i++) {
            String bundleStr = jsonArray.optString(i);
            bundleList.add(bundleStr);
        }
        return bundleList;
    }
}
