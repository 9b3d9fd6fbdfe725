/*
 * Collects a count, a user id and extra info, pushes them into the shared DrawAdLoader singleton,
 * and starts a load with no container.
 */
package com.fn.sdk.api.draw;

import android.app.Activity;

import com.fn.sdk.library.DrawAdLoader;

public class FnDrawAd {

    /**
     * Defaults to one ad per request.
     */
    private int adCount = 1;
    private String userId;
    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * userId goes to setDesc and extraInfo to setName without checks, so both reach the loader as
     * null if their setters were never called.
     */
    public void loadAd(Activity activity, String codeId, FnDrawAdListener listener) {
        DrawAdLoader loader = DrawAdLoader.getInstance();
        loader.setDesc(userId);
        loader.setName(extraInfo);
        loader.setLoadCount(adCount)
                .load(activity,null,codeId,listener);
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
