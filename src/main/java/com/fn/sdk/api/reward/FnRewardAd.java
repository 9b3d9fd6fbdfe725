/*
 * Lazily created singleton that loads reward ads through the shared RewardAdManager. It picks the
 * app id from FnConfig and marks each request with a FlagHolder. loadAd sets the flag to false,
 * loadOnly sets it to true, and showOnly later asks the manager to show or load. userId and
 * extraInfo stay on the singleton across calls.
 */
package com.fn.sdk.api.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.FlagHolder;
import com.fn.sdk.library.RewardAdManager;

public class FnRewardAd {

    private static FnRewardAd instance;

    private void FnRewardAd() {

    }

    public static FnRewardAd getInstance() {
        if (instance == null) {
            instance = new FnRewardAd();
        }
        return instance;
    }

    private String extraInfo;
    private String userId;


    /**
     * Any exception is caught and ignored, and the listener then gets no callback from this
     * method. This includes a null codeId, or FnConfig.config() returning null before a Builder
     * has built.
     */
    public void loadAd(Activity activity, String codeId, FnRewardAdListener listener) {
        // 以 FN- 开头的id使用第三方appId加载
        try {
            if (codeId.startsWith("FN-")) {
                // replace strips every occurrence of "FN-", not only the prefix. For example,
                // "FN-abc" becomes "abc" and is loaded under the third-party app id.
                codeId = codeId.replace("FN-", "");
                loadAd(activity, FnConfig.config().getThirdAppId(), codeId, listener);
            }else {
                loadAd(activity, FnConfig.config().getAppId(), codeId, listener);
            }
        }catch (Exception e){}
    }

    /**
     * 只加载广告,展示需调用 showOnly
     */
    public void loadOnly(Activity activity, String codeId, FnRewardAdListener listener){
        // Unlike loadAd, this path always uses the main app id, so a "FN-" prefix stays part of
        // the code id.
        try {
            loadOnly(activity, FnConfig.config().getAppId(), codeId, listener);
        }catch (Exception e){}
    }

    public FnRewardAd setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public FnRewardAd setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void showOnly() {
        RewardAdManager.getInstance().showOrLoad();
    }

    private void loadOnly(Activity activity, String platform, String codeId, FnRewardAdListener listener) {
        RewardAdManager manager = RewardAdManager.getInstance();
        FlagHolder preloadFilter = new FlagHolder();
        // true marks this request as load-only, while the public loadAd path passes false.
        preloadFilter.setFlag(true);
        manager.setPreloadFilter(preloadFilter);
        // An empty or null userId leaves whatever desc the shared manager already holds, because
        // nothing here clears it. The same holds for extraInfo and name.
        if (!TextUtils.isEmpty(userId)) {
            manager.setDesc(userId);
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            manager.setName(extraInfo);
        }
        manager.load(activity, null, platform, codeId, listener);
    }

    private void loadAd(Activity activity, String platform, String codeId, FnRewardAdListener listener) {
        RewardAdManager manager = RewardAdManager.getInstance();
        FlagHolder preloadFilter = new FlagHolder();
        preloadFilter.setFlag(false);
        manager.setPreloadFilter(preloadFilter);

        if (!TextUtils.isEmpty(userId)) {
            manager.setDesc(userId);
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            manager.setName(extraInfo);
        }
        manager.load(activity, null, platform, codeId, listener);
    }

}
