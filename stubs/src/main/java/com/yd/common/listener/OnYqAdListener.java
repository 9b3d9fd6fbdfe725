package com.yd.common.listener;

import android.view.View;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;

import java.util.List;

/** Stand-in for the YD ad SDK's raw ad callbacks. */
public interface OnYqAdListener {
    void onNativeAdReceived(List<AdInfoPoJo> adInfos);

    void onAdViewReceived(View view);

    void onAdFailed(YdError error);

    void onAdClick(String url);
}
