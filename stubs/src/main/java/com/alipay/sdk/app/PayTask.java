package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not served): neither the Alipay app nor its cashier page is
 * there, so every payment comes back as the SDK reports a user leaving the cashier: resultStatus
 * 6001, nothing paid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The SDK's result map: resultStatus, result, memo. Blocking in the real SDK (call off the main thread). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    public String getVersion() {
        return "15.8.11";
    }
}
