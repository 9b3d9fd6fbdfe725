/*
 * Loads native express feed ads through the bytedance open ad SDK, reaching its entry classes by
 * reflection under the configured sdkPackage. createAdApi must run before loadAd: the first builds
 * adNative and adSlot, and the second checks the ad id and sends the request with
 * nativeAdListener. Each returned ad is given listeners by setupExpressAd and is then rendered.
 * Each successful render appends a FnFlowData to flowDataList, and once renderedCount reaches
 * adCount the whole list goes to callback.onFlowList. Load and setup errors are reported through
 * reporter and logged, not thrown.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ExpressAdLoader extends ChannelAdBase<ExpressAdLoader> {
    public Activity activity;
    public String tag = "";
    public String sdkPackage = "";
    public String posId = "";
    public AdBean adBean;
    public FlowAdListener callback;
    /**
     * Number of ads requested in the slot, and also the number of successful renders that triggers
     * onFlowList.
     */
    public int adCount = 1;
    /**
     * Incremented on every onRenderSuccess of every ad from this loader and never reset in this
     * class; onFlowList fires only when it equals adCount exactly.
     */
    public int renderedCount = 0;
    public TTAdNative adNative;
    public AdSlot adSlot;

    /**
     * Created lazily in setupExpressAd and shared by all ads of this loader; holds one entry per
     * rendered view, which is how the dislike and click callbacks find an ad's entry.
     */
    public List<FnFlowData> flowDataList;

    /**
     * constructor
     *
     * @param activity    activity
     * @param tag         tag
     * @param appId       appId
     * @param sdkPackage  sdkPackage
     * @param posId       posId
     * @param adBean      adBean
     * @param adCount     adCount
     */
    public ExpressAdLoader(Activity activity, String tag, String appId,
                           String sdkPackage, String posId, AdBean adBean,int adCount,
                           FlowAdListener callback) {
        // reporter is not set here; setReporter must be called before createAdApi or loadAd,
        // because every error path and the load callback dereference it.
        this.activity = activity;
        this.tag = tag;
        this.sdkPackage = sdkPackage;
        this.posId = posId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.callback = callback;
    }


    /**
     * create api object
     *
     * @return object
     */
    public ExpressAdLoader createAdApi() {
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Calls the static TTAdSdk.getAdManager under sdkPackage with a null receiver, then
            // creates the TTAdNative bound to this activity.
            adNative = ((TTAdManager) findMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager").invoke(null)).createAdNative(activity);
            // The nested builder class is named with '$' for Class.forName and created through its
            // public no-arg constructor.
            AdSlot.Builder builder = (AdSlot.Builder) findConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance();

            // The default width is the screen width in dp; for example, 1080 px at density 3.0
            // gives 360.
            int expressViewWidth = (int) (metrics.widthPixels / metrics.density);
            // A width from the bid strategy replaces the screen width only when it is above 50, so
            // a value of 50 or less keeps the dp screen width.
            if (AdBidManager.getInstance().bidStrategy.getWidth() > 50) {
                expressViewWidth = AdBidManager.getInstance().bidStrategy.getWidth();
            }
            adSlot = builder.setCodeId(adBean.getThirdAdsId()).supportRenderControl().setExpressViewAcceptedSize(expressViewWidth, 0f).setAdCount(adCount)
                    .build();

        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            // If the getAdManager lookup fails, adNative stays null and a later loadAd reports
            // 105; if only the builder step fails, adNative is set but adSlot stays null.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()),
                    false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()),
                    false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        } catch (InstantiationException e) {
            // Reported like the branch above, but without printing a stack trace.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()),
                    false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        // Returns this even after a failure, so createAdApi().loadAd() can chain; loadAd's own
        // checks catch the failed state.
        return self();
    }


    /**
     * load ad
     *
     * @return self object
     */
    public ExpressAdLoader loadAd() {
        // TextUtils.isEmpty is true for both null and "", so either stops here with code 107
        // before any request is made.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"),
                    true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else {
            // adNative is null only if createAdApi was never called or failed before
            // createAdNative returned.
            if (adNative != null) {

                // onFlowAd fires before the request is sent, so it marks an attempt, not a
                // successful load.
                if (callback != null) callback.onFlowAd(adBean);
                // Results arrive later through nativeAdListener's onError or
                // onNativeExpressAdLoad.
                adNative.loadNativeExpressAd(adSlot, nativeAdListener);

            } else {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"),
                        false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        }
        return self();
    }


    /**
     * self operate
     *
     * @return self object
     */
    @Override
    public ExpressAdLoader self() {
        return this;
    }





    /**
     * Called from onNativeExpressAdLoad before render(), so the render callbacks set here are
     * attached before rendering starts.
     */
    public final void setupExpressAd(final TTNativeExpressAd expressAd){
        // The first ad of a batch creates the list; later ads reuse it, so all rendered views
        // share one list.
        if(flowDataList == null) flowDataList = new ArrayList<>();
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                try {
                    // Entries exist only after onRenderSuccess, and they are matched by reference
                    // equality between the ad's express view and the stored view; any exception in
                    // this lookup is swallowed.
                    if (callback != null && flowDataList != null && flowDataList.size() > 0) {
                        for (int i = 0; i < flowDataList.size(); i++) {
                            if (expressAd.getExpressAdView() == flowDataList.get(i).getViews()){
                                // Showing the dislike dialog is reported as onFlowFailed for the
                                // matching entry.
                                callback.onFlowFailed(flowDataList.get(i), adBean);
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Both the enforce branch and the normal path call onFlowLoaded for the matching
                // entry; the early return only keeps the second loop from running as well.
                if (enforce) {
                    if (callback != null && flowDataList != null && flowDataList.size() > 0) {
                        for (int i = 0; i < flowDataList.size(); i++) {
                            if (expressAd.getExpressAdView() == flowDataList.get(i).getViews()){
                                callback.onFlowLoaded(flowDataList.get(i), adBean);
                            }
                        }
                    }
                    return;
                }
                if (callback != null && flowDataList != null && flowDataList.size() > 0) {
                    for (int i = 0; i < flowDataList.size(); i++) {
                        if (expressAd.getExpressAdView() == flowDataList.get(i).getViews()){
                            callback.onFlowLoaded(flowDataList.get(i), adBean);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                // A click is reported as onFlowShown for the matching entry, while onAdShow below
                // does nothing.
                if (callback != null && flowDataList != null && flowDataList.size() > 0) {
                    for (int x = 0; x < flowDataList.size(); x++) {
                        if (expressAd.getExpressAdView() == flowDataList.get(x).getViews()){
                            callback.onFlowShown(flowDataList.get(x), adBean);
                        }
                    }
                }
            }

            @Override
            public void onAdShow(View view, int i) {
               //do nothing
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                //do nothing
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // The counter is shared across the batch: with adCount 3, the third successful
                // render delivers the full list, but if one ad's render fails, onFlowList never
                // fires, because onRenderFail adds nothing.
                renderedCount++;
                // The entry is built with constructor argument 6 and carries only the rendered
                // view.
                FnFlowData flowData = new FnFlowData(6);
                flowData.setViews(view);
                flowDataList.add(flowData);
                if (renderedCount == adCount && callback != null)
                    callback.onFlowList(flowDataList,adBean);
            }
        });


        // only download-type ads get a download listener
        if (expressAd.getInteractionType() != 4) {
            return;
        }
        // Every download callback is empty, so registering this listener triggers no reaction from
        // this loader.
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
              //do nothing
            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                //do nothing
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
                //do nothing
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
                //do nothing
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
                //do nothing
            }

            @Override
            public void onInstalled(String s, String s1) {
                //do nothing
            }
        });
    }

    /**
     * As a field initializer this runs before the constructor body, but it reads reporter, adBean,
     * posId and tag only when the SDK calls back, after they are set.
     */
    public TTAdNative.NativeExpressAdListener nativeAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            //error report
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message),
                    true);
            //print error log
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("[%s] onError: on ad error, %d, %s", tag, code, message)));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> tTNativeExpressAds) {
            // reporter.canShow can veto the whole batch; then no ad is set up or rendered and no
            // callback fires.
            if (!reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()))
                return;
            //print debug log
            LogUtil.logDebugTaggedSimple(tag, "onADLoad");
            // Each ad gets its listeners before render(), so its render callbacks land in the
            // shared flowDataList.
            for (int i = 0,size = tTNativeExpressAds.size();i<size;i++ ) {
                setupExpressAd(tTNativeExpressAds.get(i));
                tTNativeExpressAds.get(i).render();
            }
        }
    };

}
