package com.jd.ad.sdk.model;

import java.util.List;

/** Stand-in for the JD ad SDK's creatives of an ad group. */
public class CreativeList {
    private List<AdCreative> creatives;

    public List<AdCreative> getCreatives() { return creatives; }
}
