package com.kwad.sdk.core.response.model;

/** Stand-in for the Kuaishou ad SDK's coupon of a product. */
public class CouponInfo {
    private String displayName;

    public String getDisplayName() { return displayName; }
}
