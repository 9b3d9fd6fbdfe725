package com.mbridge.msdk.appwall.bean;

import org.json.JSONObject;

/** Stand-in for Mintegral's wall entry facts: the entry image and its "new" badge rule. */
public class EntryInfo {
    private String imageUrl;
    private boolean showNew;
    private long rpt;

    public static EntryInfo parse(JSONObject json) {
        EntryInfo info = new EntryInfo();
        info.imageUrl = json.optString("image");
        info.showNew = json.optBoolean("rp");
        info.rpt = json.optLong("rpt");
        return info;
    }

    public String getImageUrl() { return imageUrl; }
    public boolean isShowNew() { return showNew; }
    public long getRpt() { return rpt; }
}
