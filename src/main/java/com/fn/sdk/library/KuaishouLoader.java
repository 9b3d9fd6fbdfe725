/*
 * Prepares a Kuaishou SDK load manager for a splash-style channel. The constructor stores the log
 * tag, SDK package, channel name, bean and callback. checkAdId reports when the bean has no
 * third-party ad id, and createLoadManager looks up the SDK's static getLoadManager by reflection.
 * Both steps return this so they can be chained, and their failure paths report through
 * reporter.reportError and log through LogUtil instead of throwing.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.contentalliance.FnContentAllianceData;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsLoadManager;

import java.lang.reflect.InvocationTargetException;

public class KuaishouLoader extends ChannelAdBase<KuaishouLoader> {
    public String logTag = "";
    public String sdkPackage = "";
    public String channelName = "";
    public AdBean adBean;
    public SplashAdCallback callback;
    public KsLoadManager loadManager;

    /**
     * adBean must be non-null, because checkAdId and every error path in createLoadManager read
     * its fields without a check.
     */
    public KuaishouLoader(
            Activity activity,
            String logTag,
            String logConfig,
            String sdkPackage,
            ViewGroup container,
            String channelName,
            AdBean adBean,
            SplashAdCallback callback) {
        new FnContentAllianceData<>();
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.channelName = channelName;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * An empty or null third-party ad id is reported with code 107 and logged. The method still
     * returns this, so a chained createLoadManager call runs regardless.
     */
    public KuaishouLoader checkAdId() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    "adId empty error"));
        }
        return this;
    }

    @Override
    public KuaishouLoader self() {
        return this;
    }

    public KuaishouLoader createLoadManager() {
        // A successful lookup is kept, and once loadManager is set later calls do nothing. After a
        // failure it stays null, so a later call tries the lookup again.
        if (null == loadManager) {
            try {
                // The class name is built from sdkPackage; for example, "com.kwad.sdk" gives
                // "com.kwad.sdk.api.KsAdSDK". invoke is given a null target, which works only when
                // the looked-up method is static.
                loadManager = (KsLoadManager) findMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager")
                        .invoke(null);
            } catch (NoSuchMethodException e) {
                //渠道包不存在
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                // Each catch reports code 106 with isSdkError false, and each uses its own message
                // prefix, so the reports distinguish a missing method, a missing class and a
                // failed invocation.
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "unknown error " + e.getMessage()));
            }
        }
        return this;
    }
}
