/*
 * Holds one ad result: an int code (default 0), a detail string, a typed payload and its AdBean,
 * ordered by code from highest to lowest.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public class AdCandidate<T> implements Comparable<AdCandidate> {
    public int code = 0;
    public String detail;
    public T data;
    public AdBean adBean;
    public void setCode(int code) {
        this.code = code;
    }
    public String getDetail() {
        return detail;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setData(T data) {
        this.data = data;
    }


    @Override
    public int compareTo(AdCandidate o) {
        // Subtracting this code from the other's puts higher codes first: with this code 3 and
        // other code 7, the result is 4, which is positive, so 3 sorts after 7.
        return o.getCode()-code;
    }


    public AdBean getAdBean() {
        return adBean;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }
}
