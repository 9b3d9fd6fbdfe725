/*
 * Loads and shows rewarded video ads through an AdController that each load call creates anew.
 * load sets loadOnly so the controller only fetches the ad, while loadAndShow clears that flag.
 * show later displays the materialData the current controller holds. Unlike the other entry
 * points, this code adds no rate limiter or SDK init check.
 */
package com.dormelor.sdk.api;

import android.app.Activity;
import android.util.Log;

import com.dormelor.sdk.library.AdController;

public class FnReward {

    public static FnReward instance;
    /**
     * Replaced by every load or loadAndShow call, so show acts only on the most recent controller.
     */
    public AdController adController = null;

    /**
     * 激励视频广告仅加载
     */
    public void load(Activity activity, String
            adId, FnRewardListener fnRewardListener) {
        adController = new AdController();
        adController.loadOnly = true;
        adController.listener = fnRewardListener;
        adController.activity = activity;
        adController.adId = adId;
        adController.startLoad();
    }

    /**
     * 加载并展示激励视频广告,展示需在主线程
     * 将Activity传入参数.将广告绑定到一个activity上
     * 后台异步请求视频广告
     */
    public void loadAndShow(Activity activity, String
            adId, FnRewardListener fnRewardListener) {
        adController = new AdController();
        adController.loadOnly = false;
        adController.listener = fnRewardListener;
        adController.activity = activity;
        adController.adId = adId;
        adController.startLoad();
    }

    /**
     * 方法说明 展示广告.主动创建需在主线程
     */
    public void show() {
        // Calling show before any load does nothing.
        if (adController == null){
            return;
        }
        // While materialData is still null, error 50204 goes to the controller's report handler if
        // a listener is set, and otherwise only to the log.
        if (adController.materialData == null) {
            if (adController.listener != null) {
                ((AdController.ReportHandler) adController.reportHandler).reportError("", "-1", "", "", 50204,
                        "广告加载失败, 请先加载广告");
            } else {
                Log.e("error", "code:" + "50204" + "," +
                        "message:" + "广告加载失败, 请先加载广告");
            }
        } else {
            adController.showAd(adController.materialData);
        }
    }

    public static FnReward getInstance() {
        if (instance == null) {
            instance = new FnReward();
        }
        return instance;
    }
}
