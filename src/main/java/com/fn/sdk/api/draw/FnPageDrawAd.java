/*
 * Keeps one process-wide settings object for the draw page. The fields are public and have no
 * setters, so callers fill them directly on the object from getInstance, and the page reads them
 * back through the getters.
 */
package com.fn.sdk.api.draw;

/**
 * Settings of the draw video page (DrawVideoFragment): its ad ids, user, pass-through info and
 * listener.
 */
public class FnPageDrawAd {
    private static FnPageDrawAd instance;

    public String drawId;
    public String flowId;
    public String userId;
    public String extraInfo;
    public boolean showReward;
    public FnDrawAdListener fnDrawAdListener;

    /**
     * Lazy creation under the class lock, so concurrent first calls share one object; reading and
     * writing the fields takes no lock.
     */
    public static synchronized FnPageDrawAd getInstance() {
        if (instance == null) {
            instance = new FnPageDrawAd();
        }
        return instance;
    }

    public String getDrawId() {
        return drawId;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isShowReward() {
        return showReward;
    }

    public FnDrawAdListener getFnDrawAdListener() {
        return fnDrawAdListener;
    }
}
