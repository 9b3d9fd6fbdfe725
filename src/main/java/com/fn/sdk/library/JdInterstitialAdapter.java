/*
 * Loads and shows a JD interstitial ad sized from the screen width. init builds JadPlacementParams
 * and the JadInterstitial through constructors found by findConstructor from class names under
 * JdSdkInfo's package, registering adListener. load checks the third-party ad id, sends onAdReady
 * and calls loadAd. From then on adListener drives the flow: on render success the ad is shown if
 * the reporter's canShow allows it, while dismissal, load failure and render failure all call
 * destroy. Because destroy sets interstitialAd to null and init builds only when it is null, each
 * new show needs init again before load.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fn.sdk.strategy.databean.AdBean;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.reflect.InvocationTargetException;

public class JdInterstitialAdapter extends ChannelAdBase<JdInterstitialAdapter> {
    /**
     * activity
     */
    public Activity activity;
    /**
     * 日志TAG
     */
    public String logTag = "";
    /**
     * 广告位ID
     */
    public String adPosition = "";
    /**
     * 策略信息
     */
    public AdBean adBean;
    /**
     * 广告监听器
     */
    public InterstitialAdCallback listener;


    /**
     * 构造方法
     *
     * @param activity     - 上下文
     * @param logTag       - 日志TAG
     * @param adPosition   - 广告位ID
     * @param adBean       - 策略信息
     * @param listener     - 广告监听器
     */
    public JdInterstitialAdapter(final Activity activity, String logTag, String appId, String strategyName,
                                 final String adPosition, AdBean adBean, InterstitialAdCallback listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.adPosition = adPosition;
        this.adBean = adBean;
        this.listener = listener;
    }

    /**
     * Null before init, after a failed init and after destroy; init and load both branch on it.
     */
    public JadInterstitial interstitialAd;


    /**
     * 创建广告
     *
     * @return - 适配器
     */
    public JdInterstitialAdapter init() {
        // A second init while an instance exists keeps the old one, together with its old params.
        if (interstitialAd == null) {
            //按屏幕宽度计算广告尺寸
            float width = ScreenUtils.getScreenWidth(activity) * 1;
            // Height is 1.5 times the width, e.g. a width of 1080 gives 1620.
            float height = width * 3 / 2f;
            try {
                // The nested Builder class is named in its binary form with '$', as lookup by
                // class name needs.
                JadPlacementParams.Builder builder = (JadPlacementParams.Builder) findConstructor(
                        String.format("%s.work.JadPlacementParams$Builder", JdSdkInfo.getPackageName())).newInstance();

                builder.setPlacementId(adBean.getThirdAdsId());
                builder.setSize(width, height);
                JadPlacementParams params = builder.build();
                // The constructor is looked up by the parameter types Activity, JadPlacementParams
                // and JadListener and receives adListener, so every SDK event for this ad arrives
                // in the callbacks below.
                interstitialAd = (JadInterstitial) findConstructor(
                        String.format("%s.imp.interstitial.JadInterstitial", JdSdkInfo.getPackageName()),
                        Activity.class, JadPlacementParams.class, JadListener.class).newInstance(activity, params, adListener);

            } catch (NoSuchMethodException e) {
                // Each catch reports code 106 with its own message but, unlike load, writes no
                // tagged error log; interstitialAd stays null, so a following load reports 105.
                e.printStackTrace();
                //上报错误码
                reporter.reportError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()),
                        false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                //上报错误码
                reporter.reportError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()),
                        false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                //上报错误码
                reporter.reportError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()),
                        false);
            }

        }
        // Returns this on every path so init().load() can be chained.
        return this;
    }

    /**
     * 广告监听
     */
    public final JadListener adListener = new JadListener() {

        @Override
        public void onAdClicked() {
            LogUtil.logDebugTaggedSimple(logTag, "onADClicked");
            if (listener != null) {
                listener.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdDismissed() {
            // Destroys before notifying, so onAdClosed sees interstitialAd already null, and a new
            // init is needed to show again.
            destroy();
            LogUtil.logDebugTaggedSimple(logTag, "onAdDismissed");
            //上报数据
            if (listener != null) {
                listener.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdExposure() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdExposure");
            if (listener != null) {
                listener.onAdShown(adBean);
            }
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            // A load failure frees the instance and reports 107 with the SDK's code and message in
            // the text; the listener gets no callback here.
            destroy();
            LogUtil.logDebugTaggedSimple(logTag, "onAdLoadFailed");
            //上报数据
            reporter.reportError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message),
                    true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onNoAD: on ad error, %d, %s", code, message)));
        }

        @Override
        public void onAdLoadSuccess() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdLoadSuccess");
        }

        @Override
        public void onAdRenderFailed(int code, String message) {
            // A render failure is handled the same way as a load failure.
            destroy();
            LogUtil.logDebugTaggedSimple(logTag, "onAdRenderFailed");
            //上报数据
            reporter.reportError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message),
                    true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onNoAD: on ad error, %d, %s", code, message)));
        }

        @Override
        public void onAdRenderSuccess(View view) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdRenderSuccess");
            // If canShow returns false, the rendered ad is neither shown nor passed to the
            // listener, and the instance is kept.
            if (reporter.canShow(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                //上报数据
                if (listener != null) {
                    listener.onAdFailed(adBean);
                }
                // Shows the ad in the activity given to the constructor.
                interstitialAd.showInterstitialAd(activity);
            }
        }
    };


    /**
     * 加载广告
     *
     * @return - 适配器
     */
    public JdInterstitialAdapter load() {
        //如果AdId为空
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            //上报错误码
            reporter.reportError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"),
                    true);
            // An empty ad id stops here with a 107 report, before the instance check.
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
            return this;
        }
        if (interstitialAd != null) {
            if (listener != null) {
                // onAdReady is sent before loadAd starts, so it marks the request rather than a
                // loaded ad.
                listener.onAdReady(adBean);
            }
            interstitialAd.loadAd();
        } else {
            //上报数据
            reporter.reportError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"),
                    false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (interstitialAd != null) {
            // A second destroy does nothing because the field has been nulled; a later load then
            // reports 105 until init runs again.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public JdInterstitialAdapter self() {
        // Returns this typed as JdInterstitialAdapter for the self-typed ChannelAdBase.
        return this;
    }


}
