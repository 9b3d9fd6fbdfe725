/*
 * Loads native full-screen ads through a NativeUnifiedAD built by reflection, wraps each returned
 * item in an FnDrawData, and inflates a ready-to-display view for it. Callers must call createAd
 * before load: createAd builds nativeAd with adListener attached, and load does nothing while
 * nativeAd is still null. When the SDK answers, adListener checks reporter.canShow and builds the
 * data list. For each item, inflateView lays out the poster or media view and registers click
 * targets, and bindEvents wires ad and video events to the DrawAdListener. Failures are reported
 * through reporter and logged with code 106 (construction) or 107 (empty id or no fill).
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fn.sdk.R;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.sdk.model.gdt.GdtNativeADUnifiedAdInfoView;
import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class NativeDrawAdLoader extends ChannelAdBase<NativeDrawAdLoader> {

    public Activity activity;
    public String tag = "";
    public String posId = "";
    /**
     * Null until createAd succeeds; load skips the request without any report while it is null.
     */
    public NativeUnifiedAD nativeAd;
    public AdBean adBean;
    /**
     * Requested ad count, taken from the constructor's fetchCount; load overwrites this field with
     * the clamped value, so later reads see the adjusted count.
     */
    public int loadCount = 1;
    /**
     * Receives the loaded list and the per-item events; every call site null-checks it, so it may
     * be null.
     */
    public DrawAdListener listener;

    /**
     * Only stores the arguments the loader uses later; nothing is created or requested here, so
     * createAd and then load must follow.
     */
    public NativeDrawAdLoader(Activity activity, String tag, String contentpackage, String adid, String posId, AdBean adBean, int fetchCount, DrawAdListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.posId = posId;
        this.adBean = adBean;
        this.loadCount = fetchCount;
        this.listener = listener;
    }

    @Override
    public NativeDrawAdLoader self() {
        return this;
    }

    /**
     * Starts an asynchronous request whose results arrive in adListener, not in the return value,
     * which is this loader for chaining.
     */
    public NativeDrawAdLoader load() {
        // An empty third-party ad id is reported as 107 and no request is made, even when nativeAd
        // exists.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                    , 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                            , 107, "adId empty error")
                    , true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else {
            if (nativeAd != null) {
                // the requested count is clamped to 1..5
                if (loadCount <= 0) {
                    loadCount = 1;
                }
                if (loadCount > 5) {
                    loadCount = 5;
                }
                // With loadCount 0 the SDK is asked for 1 ad, and with 8 it is asked for 5.
                nativeAd.loadData(loadCount);
            }
        }
        return this;
    }

    /**
     * Looking the class up by name lets the app run when that SDK is absent. A missing class or
     * constructor is reported as 106 "No channel package"; a failure while invoking the
     * constructor is reported as 106 "unknown error". On any failure nativeAd is left unchanged.
     */
    public NativeDrawAdLoader createAd() {
        try {
            nativeAd = (NativeUnifiedAD) findConstructor("com.qq.e.ads.nativ.NativeUnifiedAD", Context.class, String.class,
                    NativeADUnifiedListener.class).newInstance(activity, adBean.getThirdAdsId(), adListener);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                    , 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                            , 106, "No channel package at present " + e.getMessage())
                    , false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                    , 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                            , 106, "unknown error " + e.getMessage())
                    , false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    /**
     * Passed into the NativeUnifiedAD constructor by createAd, so its callbacks run when a request
     * started by load finishes.
     */
    public NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> list) {
            // A null or empty list is treated like no fill and reported as 107.
            if (null != list && !list.isEmpty()) {
                // When reporter.canShow refuses this slot, the loaded ads are dropped and listener
                // gets no callback.
                if (!reporter.canShow(adBean.getChannelNumber()
                        , posId
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId())) {
                    return;
                }
                List<FnDrawData> dataList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    NativeUnifiedADData aditem = list.get(i);
                    FnDrawData<NativeUnifiedADData> drawData = new FnDrawData<>();
                    drawData.setType(3);
                    drawData.setItem(aditem);
                    // Positions are 1-based, so the first ad gets 1 and the third gets 3.
                    drawData.setPosition(i + 1);
                    dataList.add(drawData);
                    // Each view is built before the list is handed over, so every FnDrawData
                    // already carries its item view when onDrawAdListLoaded runs.
                    inflateView(aditem, drawData);
                }
                if (listener != null) {
                    listener.onDrawAdListLoaded(dataList, adBean);
                }
            } else {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                        , 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                                , 107, String.format("[%s] onError: on ad error", tag))
                        , true);
                LogUtil.logErrorEventTagged(tag,
                        new ResultInfo(107, String.format("[%s] onError: on ad error", tag)));
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // The SDK's own error code and message go only into the formatted text; the reported
            // code stays 107.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                    , 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                            , adError.getErrorCode(), adError.getErrorMsg())
                    , true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("[%s] onError: on ad error, %d, %s", tag, adError.getErrorCode(), adError.getErrorMsg())));
        }
    };

    /**
     * Inflates the full-screen layout without a parent and shows either the media view or the
     * poster, depending on the ad's pattern type. It registers the info view's clickable views
     * (and the poster for some types) with the SDK, binds events, and stores the finished root
     * view on adData.
     */
    public final void inflateView(NativeUnifiedADData ad, FnDrawData adData) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fn_native_unified_ad_full_screen, null, false);
        MediaView mediaView = view.findViewById(R.id.gdt_media_view);
        RelativeLayout container = view.findViewById(R.id.ad_info_container);
        ImageView imgPoster = view.findViewById(R.id.img_poster);
        NativeAdContainer rootView = view.findViewById(R.id.native_ad_container);
        GdtNativeADUnifiedAdInfoView videoAdView = view.findViewById(R.id.ad_info_view);
        // The info view must hold the ad before its clickable views are read and before
        // updateAdAction is called.
        videoAdView.setAdInfo(ad);
        // pattern 2 is a video ad
        if (ad.getAdPatternType() == 2) {
            // INVISIBLE rather than GONE keeps the hidden view's layout space, so both pattern
            // branches lay out the same.
            imgPoster.setVisibility(View.INVISIBLE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            imgPoster.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.INVISIBLE);
        }
        container.setVisibility(View.VISIBLE);
        List<View> clickViews = new ArrayList<View>();
        List<View> customViews = new ArrayList<>();
        // The info view's clickable views are passed as custom views, while clickViews carries
        // only the poster.
        List<View> clickableViews = videoAdView.getClickableViews();
        customViews.addAll(clickableViews);
        List<ImageView> imageViews = new ArrayList<>();
        // The poster is registered as a click view and as the image target only for pattern types
        // 1 and 4. Pattern 2 relies on the media view bound in bindEvents, and any other type
        // binds no image.
        if (ad.getAdPatternType() == 1
                || ad.getAdPatternType() == 4) {
            clickViews.add(imgPoster);
            imageViews.add(imgPoster);
        }
        // These are the layout params for the SDK's overlay inside rootView: 46x14 dp, anchored
        // bottom-end with 10 dp margins. On a density-3.0 screen that is 138x42 px with 30 px
        // margins.
        FrameLayout.LayoutParams variableViewParams = new FrameLayout.LayoutParams(dpToPx(activity, 46), dpToPx(activity, 14));
        variableViewParams.gravity = Gravity.END | Gravity.BOTTOM;
        variableViewParams.rightMargin = dpToPx(activity, 10);
        variableViewParams.bottomMargin = dpToPx(activity, 10);
        ad.bindAdToView(activity, rootView, variableViewParams, clickViews, customViews);
        if (!imageViews.isEmpty()) {
            // Skipped when no poster was registered, so bindImageViews is never called with an
            // empty list.
            ad.bindImageViews(imageViews, 0);
        }
        bindEvents(ad, adData, mediaView, container, videoAdView);
        // Runs after bindEvents so the action shown matches the ad's state at binding time;
        // onADStatusChanged refreshes it afterwards.
        videoAdView.updateAdAction(ad);
        // Stored last, after all binding, so the view the caller receives is fully wired.
        adData.setItemView(view);
    }

    /**
     * Attaches an event listener to the ad and, for pattern type 2 only, binds the media view with
     * video options and a media listener. Each event carries this item's adData and the loader's
     * adBean.
     */
    public final void bindEvents(NativeUnifiedADData ad, FnDrawData adData, MediaView mediaView, RelativeLayout container, GdtNativeADUnifiedAdInfoView videoAdView) {
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADError(AdError adError) {
                if (listener != null) {
                    listener.onDrawAdClick(adData, adBean);
                }
            }

            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onDrawAdComplete(adData, adBean);
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onDrawAdDownload(adData, adBean);
                }
            }

            // Keeps the info view's action current each time the SDK reports a status change.
            @Override
            public void onADStatusChanged() {
                if (videoAdView != null) {
                    videoAdView.updateAdAction(ad);
                }
            }
        });

        if (ad.getAdPatternType() == 2) {
            // Options come from extras on the hosting activity's intent, and a null result is
            // passed straight to bindMediaView.
            VideoOption videoOption = buildVideoOption(activity.getIntent());
            ad.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    LogUtil.logDebugTaggedSimple(tag, "videoDuration");
                }

                @Override
                public void onVideoStart() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoStart");
                    if (listener != null) {
                        listener.onDrawAdClose(adData, adBean);
                    }
                }

                @Override
                public void onVideoPause() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoPause");
                    if (listener != null) {
                        listener.onDrawAdRender(adData, adBean);
                    }
                }

                @Override
                public void onVideoResume() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoResume");
                    if (listener != null) {
                        listener.onDrawAdSuccess(adData, adBean);
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // On completion the info overlay is hidden and the info view reset before
                    // listener is notified.
                    if (null != container) container.setVisibility(View.GONE);
                    if (null != videoAdView) videoAdView.resetUI();
                    LogUtil.logDebugTaggedSimple(tag, "onVideoCompleted");
                    if (listener != null) {
                        listener.onDrawAdShow(adData, adBean);
                    }
                }

                @Override
                public void onVideoStop() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoClicked");
                }

                @Override
                public void onVideoError(AdError adError) {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoError");
                    if (listener != null) {
                        listener.onDrawAdClick(adData, adBean);
                    }
                }
            });
        }
    }

    /**
     * Returns null when there is no intent or when the none_option extra is true. Otherwise each
     * option falls back to its default when its extra is missing. For example, an intent carrying
     * only mute=false gives auto-play policy 1, unmuted autoplay, and cover image, progress bar
     * and detail page all on.
     */
    public final VideoOption buildVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getBooleanExtra("none_option", false)) {
            return null;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(intent.getIntExtra(
                "network",
                1));
        builder.setAutoPlayMuted(
                intent.getBooleanExtra("mute", true));
        builder.setDetailPageMuted(
                intent.getBooleanExtra("detail_page_muted", false));
        builder.setNeedCoverImage(
                intent.getBooleanExtra("need_cover", true));
        builder.setNeedProgressBar(
                intent.getBooleanExtra("need_progress", true));
        builder.setEnableDetailPage(
                intent.getBooleanExtra("enable_detail_page", true));
        builder.setEnableUserControl(
                intent.getBooleanExtra("enable_user_control", false));
        return builder.build();
    }

    /**
     * Converts dp to px with the application's display metrics and truncates toward zero, so 46 dp
     * at density 2.75 gives 126.5 and returns 126.
     */
    public final int dpToPx(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getApplicationContext().getResources().getDisplayMetrics());
    }
}
