package com.yd.common.listener;

import com.yd.common.pojo.AdRation;

/** Stand-in for the YD ad SDK's placement plan callback. */
public interface ApiListener {
    void onSuccess(AdRation adRation);

    void onFailed(String error);
}
