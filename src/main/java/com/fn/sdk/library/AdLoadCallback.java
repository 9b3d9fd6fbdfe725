/*
 * Defines the callbacks that report an ad request's outcome by URL, code and message, plus when a
 * candidate list is loaded.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface AdLoadCallback {
    public void onSuccess(String url, int code, String msg, List<AdBean>adBean);

    public void onError(String url, int code, String msg);

    public void onTimeOut(String url, int code, String msg);

    void onListLoaded(List<AdCandidate> candidates);


}
