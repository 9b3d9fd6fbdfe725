/*
 * Holds the details of one failed ad request. It carries either the order id, code, message and
 * slot id together, or only an AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public class AdErrorInfo {
    public String orderId;
    public String message;
    public String slotId;
    public int code;
    public AdBean adBean;

    public AdErrorInfo(String orderId, int code, String message, String slotId) {
        this.orderId = orderId;
        this.code = code;
        this.message = message;
        this.slotId = slotId;
    }

    /**
     * Leaves orderId, message and slotId null and code 0.
     */
    public AdErrorInfo(AdBean adBean) {
        this.adBean = adBean;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }
}
