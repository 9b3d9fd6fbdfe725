/*
 * Plain holder for one string; orderId starts empty, so getOrderId() never returns null unless
 * null is set.
 */
package com.fn.sdk.library;

/**
 * What every ad-request answer of the SDK's server carries: the order id the later reports name.
 */
public class BaseResponse {
    public String orderId = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
