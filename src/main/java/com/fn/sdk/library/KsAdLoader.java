/*
 * Requests native feed ads for one AdBean from the kwad SDK, reaching its classes by reflection
 * under the given package name. initLoadManager must run first: it obtains the SDK's load manager
 * through a static getLoadManager call, and loadAd reports code 105 without loading when that
 * manager is null. loadAd clamps the ad count, builds a scene for the ad id and width, and passes
 * feedAdListener, which wraps each returned ad's view in FnFlowData and hands the list to the
 * FlowAdListener callback. Failures are reported through reporter and logged.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class KsAdLoader extends ChannelAdBase<KsAdLoader> {

    public String tag = "";
    public String sdkPackage = "";
    public String posId = "";
    public Activity activity;
    public KsLoadManager loadManager;
    public FlowAdListener callback;
    public AdBean adBean;
    /**
     * Requested number of ads; loadAd rewrites it into the range 1 to 3 before building the scene.
     */
    public int adCount = 1;

    /**
     * pk becomes sdkPackage, the prefix used to build every reflected class name.
     */
    public KsAdLoader(Activity a, String tag, String tp, String pk, String pid,
                      AdBean bean, int adCount, FlowAdListener callback) {
        this.activity = a;
        this.tag = tag;
        this.sdkPackage = pk;
        this.posId = pid;
        this.adBean = bean;
        this.adCount = adCount;
        this.callback = callback;
    }

    /**
     * Receives the result of loadFeedAd; onError reports with code 107 and the true flag, keeping
     * the SDK's own code and message in the formatted text.
     */
    public KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {
        @Override
        public void onError(int code, String message) {
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107,
                            String.format("[%s] onError: on ad error, %d, %s", tag, code, message)));
        }

        @Override
        public void onFeedAdLoad(List<KsFeedAd> list) {
            // When reporter does not allow this bean to show, the loaded ads are dropped and no
            // callback fires.
            if (reporter.canShow(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtil.logDebugTaggedSimple(tag, "onADLoad");
                int num = list.size();
                List<FnFlowData> mData = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    KsFeedAd ad = list.get(i);

                    KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .dataFlowAutoStart(true)
                            .build();
                    ad.setVideoPlayConfig(config);

                    View feedView = ad.getFeedView(activity);
                    // flowData is a fresh final local each iteration, so each interaction listener
                    // below refers to its own ad's wrapper rather than the last one built.
                    final FnFlowData flowData = new FnFlowData(2);
                    flowData.setViews(feedView);
                    mData.add(flowData);
                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (callback != null)
                                callback.onFlowShown(flowData, adBean);
                        }

                        @Override
                        public void onAdShow() {
                            if (callback != null)
                                callback.onFlowFailed(flowData, adBean);
                        }

                        @Override
                        public void onDislikeClicked() {
                            if (callback != null)
                                callback.onFlowLoaded(flowData, adBean);
                        }

                        // Download tip dialog events are ignored.
                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                }
                // The list is delivered once, after every ad has its view and listener, with one
                // entry per returned ad; an empty result still produces an empty list.
                if (callback != null)
                    callback.onFlowList(mData, adBean);
            }
        }
    };

    public KsAdLoader loadAd() {
        // An empty ad id stops here with code 107, before the manager, scene or callback is
        // touched.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107, "adId empty error"));
            return this;
        }
        // A null loadManager means initLoadManager failed or was not called; that path reports 105
        // instead of loading.
        if (null != loadManager) {
            try {
                // Clamping keeps adNum between 1 and 3: 0 or -2 becomes 1, 5 becomes 3, and 2 is
                // kept.
                if (adCount <= 0) {
                    adCount = 1;
                }
                if (adCount > 3) {
                    adCount = 3;
                }
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                float density = dm.density;
                int width = dm.widthPixels;
                // The '$' names the nested Builder class as reflection expects, e.g. pk
                // "com.kwad.sdk" gives "com.kwad.sdk.api.KsScene$Builder"; its constructor takes
                // the ad id parsed as a long.
                String sceneClass = String.format("%s.%s",
                        sdkPackage, "api.KsScene$Builder");
                Constructor<?> constructor =
                        findConstructor(sceneClass, long.class);
                KsScene.Builder builder = (KsScene.Builder) constructor.newInstance(Long.parseLong(adBean.getThirdAdsId()));
                // A configured strategy width above 50 is treated as density-independent and
                // scaled, so 360 at density 3.0 gives 1080 pixels; a width of 50 or less falls
                // back to the full screen width in pixels.
                builder.width(AdBidManager.getInstance().bidStrategy.getWidth() > 50 ? (int) (AdBidManager.getInstance().bidStrategy.getWidth() * density) : dm.widthPixels);
                builder.adNum(adCount);
                KsScene scene = builder.build();

                // onFlowAd fires before the request is sent, so the callback sees the attempt even
                // if loading then fails.
                if (null != callback)
                    callback.onFlowAd(adBean);

                // Results arrive later through feedAdListener, not as a return value.
                loadManager.loadFeedAd(scene, feedAdListener);
            } catch (NoSuchMethodException e) {
                // Each reflection failure reports code 106 with the false flag and the exception
                // message appended.
                reporter.reportError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag,
                        new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag,
                        new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag,
                        new ResultInfo(106, "unknown error " + e.getMessage()));
            } catch (InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag,
                        new ResultInfo(106, "class init error " + e.getMessage()));

            }
        } else {
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    public KsAdLoader initLoadManager() {
        try {
            String clsName = String.format("%s.%s", sdkPackage,
                    "api.KsAdSDK");
            // getLoadManager is looked up on the api.KsAdSDK class under sdkPackage and invoked
            // with a null receiver, so it must be static.
            Method method =
                    findMethod(clsName, "getLoadManager");
            loadManager = (KsLoadManager) method.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // On any failure loadManager keeps its previous value, normally null, which makes
            // loadAd report 105.
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    @Override
    public KsAdLoader self() {
        return this;
    }
}
