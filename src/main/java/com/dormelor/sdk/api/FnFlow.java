/*
 * Requests a list of feed ads in the background through a shared FlowAdController and
 * FlowListRequester. loadAd stores the caller's values on the controller and clamps the requested
 * count to the range 1 to 3. If the rate limiter admits the call and the SDK is initialized, it
 * builds a signed parameter map and posts it with a FlowListListener as the callback. An
 * uninitialized SDK is reported through the controller, or through the callback when the second
 * check fails.
 */
package com.dormelor.sdk.api;

import android.app.Activity;
import android.util.Log;

import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.library.AppDataStore;
import com.dormelor.sdk.library.FlowAdController;
import com.dormelor.sdk.library.FlowListListener;
import com.dormelor.sdk.library.FlowListRequester;
import com.dormelor.sdk.library.RateLimiter;
import com.dormelor.sdk.library.ReportHelper;

import java.util.HashMap;

public class FnFlow {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static FnFlow instance;

    /**
     * 方法说明 后台异步请求信息流广告
     *
     */
    public void loadAd(Activity activity, String
            adId, int displayType, FnFlowListener flowListener) {
        // The controller is process-wide, so each call replaces the previous call's listener,
        // activity and ad id.
        if (FlowAdController.instance == null) {
            FlowAdController.instance = new FlowAdController();
        }
        FlowAdController controller = FlowAdController.instance;
        if (controller.rateLimiter == null) {
            controller.rateLimiter = new RateLimiter(1, 1);
        }
        controller.listener = flowListener;
        controller.activity = activity;
        controller.adId = adId;
        controller.displayType = displayType;
        // 广告数量限制在 1 到 3 之间
        if (displayType <= 0) {
            // Example: a displayType of 0 or -2 becomes 1, 5 becomes 3, and 2 keeps the raw value
            // assigned just above.
            controller.displayType = 1;
        } else if (displayType >= 3) {
            controller.displayType = 3;
        }
        controller.flowActivity = activity;
        controller.flowListener = flowListener;
        // A refused tryAcquire ends the call with no request and no callback.
        if (controller.rateLimiter.tryAcquire()) {
            if (DormeLorConf.config() != null && DormeLorConf.config().getIsInitializeSkd()) {
                String appId = controller.appId = DormeLorConf.config().getAppId();
                String controllerAdId = controller.adId;
                AdBean bean = new AdBean();
                bean.setAppId(appId);
                bean.setAdId(controllerAdId);
                if (FlowListRequester.instance == null) {
                    FlowListRequester.instance = new FlowListRequester();
                }
                FlowListRequester requester = FlowListRequester.instance;
                Activity requestActivity = controller.activity;
                String requestAdId = controller.adId;
                // The clamped count, from 1 to 3, is used both as the requester's pageIndex and as
                // the ad_count field.
                int requestCount = controller.displayType;
                FlowListListener callback = new FlowListListener(controller);
                requester.activity = requestActivity;
                requester.requestId = requestAdId;
                requester.pageIndex = requestCount;
                requester.callback = callback;
                // The config is checked again here. A failure at this point goes to the callback's
                // onError, while the earlier check reports through the controller's reportShow.
                if (DormeLorConf.config() != null && DormeLorConf.config().getIsInitializeSkd()) {
                    String configAppId = DormeLorConf.config().getAppId();
                    String url = ReportHelper.buildUrl("/dm/ifow_jc");
                    HashMap map = new HashMap<>();
                    map.put("app_id", configAppId);
                    map.put("ads_id", requestAdId);
                    map.put("ad_count", "" + requestCount);
                    // check_package is 8 random characters from ReportHelper followed by
                    // AppDataStore's package list for this activity.
                    map.put("check_package", ReportHelper.randomString(8)
                            + AppDataStore.getInstance().getPackageList(requestActivity, ""));
                    // The parameters are signed before the post, and the response is delivered to
                    // the FlowListListener that wraps the controller.
                    ReportHelper.httpPost(url, ReportHelper.signParams(map), callback);
                } else {
                    Log.e("init error", "sdk 未正常初始化");
                    callback.onError("-1", 50102, "sdk 未正常初始化");
                }
            } else {
                Log.e("init error", "sdk 未正常初始化");
                // Reports error code 50102 through reportShow, passing empty strings for the
                // fields a real response would fill.
                controller.reportShow("-1", "", "", "", 50102, "sdk 未正常初始化", "");
            }
        }
    }

    public static FnFlow getInstance() {
        if (instance == null) {
            instance = new FnFlow();
        }
        return instance;
    }
}
