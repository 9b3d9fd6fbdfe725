/*
 * Overrides two AdLoadStrategy hooks as synchronized methods, so calls from several threads on one
 * instance run one at a time. Error reporting is passed straight to the superclass. canShow
 * queries tracker state and records the request.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public abstract class BaseAdLoader<T> extends AdLoadStrategy {
    @Override
    public synchronized void reportErrorWithBean(String sdkNumber,
                                         String sdkName,
                                         String sdkAppId,
                                         String sdkAdsId,
                                         int errCode,
                                         String errMsg,
                                         boolean isSdkError,
                                         AdBean adBean) {
        super.reportErrorWithBean(sdkNumber, sdkName, sdkAppId, sdkAdsId, errCode, errMsg, isSdkError, adBean);
    }

    // 只刷新状态, 始终返回 false
    @Override
    public synchronized boolean canShow(String sdkNumber,
                                        String sdkName,
                                        String sdkAppId,
                                        String sdkAdsId) {
        // The values these tracker calls return are not used here.
        adStateTracker.isShown(sdkNumber, sdkName, sdkAppId, sdkAdsId);
        adStateTracker.isRequested(sdkNumber, sdkName, sdkAppId, sdkAdsId);
        adStateTracker.dismissedCount();
        adStateTracker.requestedCount();
        adStateTracker.shownCount();

        // Records the request for this SDK and slot id before returning false, so a caller that
        // treats true as "show now" never takes that branch through this class.
        markRequest(sdkNumber, sdkName, sdkAppId, sdkAdsId);
        return false;
    }
}
