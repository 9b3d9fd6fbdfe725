/*
 * Loads a content-feed ad view for one AdBean through the CpuAdView SDK, built by reflection.
 * initRequestParam must run before loadAd: it builds the web request parameters into requestParam,
 * which loadAd passes to the reflected CpuAdView constructor, and it does nothing once adView
 * exists. loadAd adds the view to the container on the UI thread, and statusListener then forwards
 * the SDK's click, impression, exit and status events to the FnAdEventListener callback.
 * Reflection failures are sent to reporter and logged instead of thrown.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.UUID;

public class CpuAdLoader extends ChannelAdBase<CpuAdLoader> {

    public String tag = "";
    public String posId = "";
    public Activity activity;
    public ViewGroup container;
    public CpuAdView adView;
    public AdBean adBean;
    public FnAdEventListener callback;
    public Object requestParam;

    /**
     * Passed to the CpuAdView constructor; each handler skips the callback when callback is null,
     * while loadDataError reports to reporter either way.
     */
    public final CpuAdView.CpuAdViewInternalStatusListener statusListener = new CpuAdView.CpuAdViewInternalStatusListener() {
        @Override
        public void loadDataError(String reason) {
            // Load failures are reported with code 107 and the final true flag, unlike the
            // reflection failure in loadAd, which passes false.
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, reason), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, reason)));
        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(tag, "onAdClick");
            if (callback != null) {
                callback.onAdClick(adBean);
            }
        }

        @Override
        public void onAdImpression(String msg) {
            LogUtil.logDebugTaggedSimple(tag, "onAdImpression");
            if (callback != null) {
                callback.onAdShow(adBean, msg);
            }
        }

        @Override
        public void onContentClick() {
            LogUtil.logDebugTaggedSimple(tag, "onContentClick");
            if (callback != null) {
                callback.onContentClick(adBean);
            }
        }

        @Override
        public void onContentImpression(String msg) {
            LogUtil.logDebugTaggedSimple(tag, "onContentImpression");
            // The feed data is delivered only when reporter allows this bean to show and the view
            // exists; onContentShow below is forwarded either way.
            if (reporter.canShow(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (null != adView) {
                    FnCpuData adData = new FnCpuData(1);
                    adData.setViews(adView);
                    if (callback != null) {
                        callback.onCpuData(adBean, adData);
                    }
                }
            }
            if (callback != null) {
                callback.onContentShow(adBean, msg);
            }
        }

        @Override
        public void onExitLp() {
            LogUtil.logDebugTaggedSimple(tag, "onExitLp");
            if (callback != null) {
                callback.onExit(adBean);
            }
        }


        @Override
        public void onLpContentStatus(Map<String, Object> map) {
            LogUtil.logDebugTaggedSimple(tag, "onLpContentStatus");
            if (callback != null) {
                callback.onContentStatus(adBean, map);
            }
        }
    };

    /**
     * Stores the activity, tag, container, position id, bean and callback used by loadAd and the
     * status listener.
     */
    public CpuAdLoader(final Activity activity, final String tag,
                       String tp, String pk, final ViewGroup container,
                       String pid, AdBean bean, FnAdEventListener callback) {
        this.tag = tag;
        this.activity = activity;
        this.container = container;
        this.posId = pid;
        this.adBean = bean;
        this.callback = callback;
    }

    public CpuAdLoader loadAd() {
        // An empty third-party ad id stops loading before any callback or reflection; the error is
        // reported and the loader is returned as is.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107, "adId empty error"));
            return this;
        }
        // onAdLoaded fires here, before the view is constructed or any data is requested.
        if (callback != null) {
            callback.onAdLoaded(adBean);
        }
        // The class name joins the configured API package and "CpuAdView" with a dot; the
        // constructor takes a Context, the app id, an int unit id, the request params and the
        // status listener.
        String adviewClass = String.format("%s.%s",
                BaiduSdkConstants.getApiPackage(),
                "CpuAdView");
        try {
            Constructor<?> constructor =
                    findConstructor(adviewClass, Context.class, String.class, int.class, CPUWebAdRequestParam.class, CpuAdView.CpuAdViewInternalStatusListener.class);
            int unitId;
            // A blank third unit id falls back to 1022; otherwise the string is parsed, so "1033"
            // gives 1033.
            if (TextUtils.isEmpty(adBean.getThirdUnitId())) {
                unitId = 1022;
            } else {
                unitId = Integer.parseInt(adBean.getThirdUnitId());
            }
            // requestParam is whatever initRequestParam built; if that was never called it is
            // still null here.
            adView = (CpuAdView) constructor.newInstance(activity, adBean.getThirdAppId(), unitId, requestParam, statusListener);
            // requestData and addView are posted to the activity's UI thread, since changes to the
            // view hierarchy belong on the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.requestData();
                    container.addView(adView);
                }
            });
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException
                | InstantiationException e) {
            // All five reflection failures collapse into one code 105 report with the false flag.
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Returns at once when adView is set, so calling it after loadAd leaves requestParam
     * unchanged.
     */
    public CpuAdLoader initRequestParam() {
        if (null != adView) {
            return this;
        }
        try {
            // A random id is created once and kept in preferences as the custom user id
            SharedPreferences sp = activity.getSharedPreferences("funeng", Context.MODE_PRIVATE);
            String baiduId = sp.getString("cpu_outer_id", "");
            if (TextUtils.isEmpty(baiduId)) {
                // The dash-free UUID is 32 hex characters and the first 16 are kept, e.g.
                // 123e4567-e89b-12d3-... becomes 123e4567e89b12d3.
                baiduId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                SharedPreferences.Editor se = sp.edit();
                se.putString("cpu_outer_id", baiduId);
                // commit writes synchronously, so the id is stored before the builder uses it.
                se.commit();
            }
            Constructor<?> constructor =
                    findConstructor(String.format("%s", BaiduSdkConstants.getCpuWebRequestParamBuilderClass()));
            // The builder class name comes from BaiduSdkConstants and is instantiated through its
            // no-arg constructor.
            CPUWebAdRequestParam.Builder builder = (CPUWebAdRequestParam.Builder) constructor.newInstance();
            try {
                if (!TextUtils.isEmpty(adBean.getExtraInfo())) {
                    // extraInfo must match a CpuLpFontSize constant name exactly; valueOf throws
                    // for any other text, and the catch below then falls back to REGULAR just as
                    // an empty value does.
                    CpuLpFontSize fontSize = CpuLpFontSize.valueOf(adBean.getExtraInfo());
                    builder.setLpFontSize(fontSize);
                } else {
                    builder.setLpFontSize(CpuLpFontSize.REGULAR);
                }
            } catch (Exception ex) {
                builder.setLpFontSize(CpuLpFontSize.REGULAR);
            }
            builder.setLpDarkMode(adBean.canPreload);
            builder.setCustomUserId(baiduId);
            // requestParam stays null if any step above throws, since build is the last call in
            // the try.
            requestParam = builder.build();
        } catch (NoSuchMethodException e) {
            // Every failure here reports code 106 with the exception message appended, and
            // requestParam is left as it was.
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (ClassNotFoundException e) {
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    @Override
    public CpuAdLoader self() {
        return this;
    }
}
