package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou ad SDK's e-commerce product of an ad. */
public class AdProductInfo {
    private String icon;
    private String name;
    private String price;
    private String originPrice;
    private List<CouponInfo> couponList = new ArrayList<>();

    public String getIcon() { return icon; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getOriginPrice() { return originPrice; }
    public List<CouponInfo> getCouponList() { return couponList; }

    public boolean isCouponListEmpty() {
        return couponList == null || couponList.isEmpty();
    }
}
