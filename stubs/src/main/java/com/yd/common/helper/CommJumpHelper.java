package com.yd.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.yd.common.h5.YdH5Activity;
import com.yd.common.pojo.AdInfoPoJo;

/** Stand-in for the YD ad SDK's click target: opens the ad's click URL on the landing page. */
public class CommJumpHelper {
    private static final CommJumpHelper INSTANCE = new CommJumpHelper();

    public static CommJumpHelper getInstance() {
        return INSTANCE;
    }

    public void jump(Context context, AdInfoPoJo adInfo, String placeId) {
        if (context != null && adInfo != null && !TextUtils.isEmpty(adInfo.click_url)) {
            YdH5Activity.launch(context, adInfo.click_url);
        }
    }
}
