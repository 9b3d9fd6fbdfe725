package com.jd.ad.sdk.model;

import java.util.List;

/** Stand-in for the JD ad SDK's ad groups of a response. */
public class AdList {
    private List<AdGroup> adGroups;

    public List<AdGroup> getAdGroups() { return adGroups; }
}
