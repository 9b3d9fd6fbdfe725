package com.yd.common.pojo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the YD ad SDK's placement plan: the advertisers to try and the ads sent along. */
public class AdRation {
    public List<Ration> advertiser;
    public int ret;
    public String uuid;
    private String tipUrl;
    public int adCount;
    public boolean showtip;
    public String tipText;
    public List<AdInfoPoJo> adInfos;
    public boolean installedReport;
    public List<String> reportBundles = new ArrayList<>();

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }
}
