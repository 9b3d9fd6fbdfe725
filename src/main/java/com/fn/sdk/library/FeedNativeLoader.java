/*
 * Loads one native feed ad through an SDK reached by reflection, builds a display view for it and
 * hands the result to a FlowAdListener. initPushAgent initializes the push agent class by
 * reflection. load then either reports an empty third-party ad ID or asks the SDK to load a feed
 * ad, passing loadListener. On success the listener stores the ad, wires its exposure, click and
 * error events to the callback, fills an inflated item layout with the ad's title, text and image,
 * binds the layout to the ad and delivers it as a list. Failures at each stage are reported
 * through reporter and logged with codes 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.sdk.R;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.umeng.union.UMNativeAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息流原生广告内部实现
 */
public class FeedNativeLoader extends ChannelAdBase<FeedNativeLoader> {

    /**
     * 日志TAG
     */
    public String tag = "";

    /**
     * 广告位ID
     */
    public String posId = "";

    /**
     * 广告对象
     */
    public AdBean adBean;

    /**
     * 上下文
     */
    public Activity activity;

    /**
     * 回调接口
     */
    public FlowAdListener callback;

    /**
     * 原生广告对象
     */
    public UMNativeAD nativeAd;

    /**
     * 构造器
     */
    public FeedNativeLoader(Activity activity, String tag, String appId, String sdkPkg, String posId, AdBean adBean, int priority, FlowAdListener callback) {
        // appId, sdkPkg and priority are not stored; only these five values are kept.
        this.activity = activity;
        this.tag = tag;
        this.posId = posId;
        this.adBean = adBean;
        this.callback = callback;
    }

    public FeedNativeLoader initPushAgent() {
        try {
            // getInstance(Context) is static, so it is invoked below with a null target, and it is
            // given the application context rather than the activity.
            Method initService = this.findMethod("com.umeng.message.PushAgent", "getInstance", Context.class);
            initService.invoke(null, activity.getApplicationContext());
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // 找不到这个类只可能是未使用该广告类型
            e.printStackTrace();
            // A missing class or method is reported as code 106 "No channel package", with the
            // final flag false, and is also logged under the tag.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A failure inside the reflective call is reported as code 106 "unknown error". Either
            // way the method returns this, so calls can be chained.
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));

        }
        return this;
    }

    /**
     * 加载
     *
     * @return this
     */
    public FeedNativeLoader load() {
        // 广告ID错误要特殊处理
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // 必须刚显示被调用者知道
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else {
            // onFlowAd fires before the SDK call, so the listener hears of the attempt even when
            // the reflective load below then fails.
            try {
                if (callback != null) {
                    callback.onFlowAd(adBean);
                }
                // loadFeedAd is static and takes the load listener; the loaded ad arrives later in
                // loadListener, not as a return value.
                Method loadResult = findMethod("com.umeng.union.UMUnionSdk", "loadFeedAd", UMUnionApi.AdLoadListener.class);
                loadResult.invoke(null, loadListener);
            } catch (Exception e) {
                // Any failure of lookup or invocation, including an exception thrown by the SDK
                // itself, is reported as code 105 with the final flag false.
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad adpi object null"));
            }
        }
        return this;
    }

    @Override
    public FeedNativeLoader self() {
        return this;
    }


    /**
     * 广告加载回调接口处理
     */
    public final UMUnionApi.AdLoadListener<UMNativeAD> loadListener = new UMUnionApi.AdLoadListener<UMNativeAD>() {

        @Override
        public void onSuccess(UMUnionApi.AdType adType, UMNativeAD nativeAd) {
            // If the ad is null or reporter.canShow refuses this position, nothing is stored and
            // no callback fires.
            if (nativeAd != null) {
                if (reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {

                    // Stored in the field so the ad stays reachable after this callback returns.
                    FeedNativeLoader.this.nativeAd = nativeAd;
                    FeedNativeLoader.this.nativeAd.setAdEventListener(new UMUnionApi.AdEventListener() {

                        public void onExposed() {
                            //曝光:
                            if (callback != null) {
                                callback.onFlowFailed(new FnFlowData(7), adBean);
                            }
                        }

                        public void onClicked(View view) {
                            try {
                                //点击
                                LogUtil.logDebugTaggedSimple(tag, "onADClicked");
                                // A click wraps the clicked view in FnFlowData(7) and passes it to
                                // onFlowShown; any exception thrown while doing so is caught and
                                // dropped.
                                FnFlowData data = new FnFlowData(7);
                                data.setViews(view);
                                if (callback != null) {
                                    callback.onFlowShown(data, adBean);
                                }
                            } catch (Exception ex) {

                            }
                        }

                        // Event errors are reported as code 107 with -1, not the SDK's code, in
                        // the formatted message, and with the final flag true.
                        public void onError(int code, String msg) {
                            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                                    107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), -1, msg), true);
                            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onNoAD: on ad error, %d, %s", -1, msg)));
                        }

                    });


                    //这里需要添加一个实现自定义显示的List<FnFlowData>,用于显示
                    List<FnFlowData> flowData = new ArrayList<>();
                    // The item layout is inflated without a parent; its ad_layout is the container
                    // that is bound to the ad below.
                    View itemView = LayoutInflater.from(activity).inflate(R.layout.fn_upush_feed_item_layout, null);
                    UMNativeLayout adLayout = itemView.findViewById(R.id.ad_layout);
                    final ImageView imageView = itemView.findViewById(R.id.iv_image);
                    TextView tvTitle = itemView.findViewById(R.id.tv_title);
                    TextView tvContent = itemView.findViewById(R.id.tv_content);

                    // Title, content, the wrapped view and the binding are set up only when the ad
                    // has an image URL. Without one, flowData stays empty, but onFlowList below is
                    // still called with the empty list.
                    if (!TextUtils.isEmpty(nativeAd.getImageUrl())) {
                        try {
                            // The bitmap arrives asynchronously and is set on the UI thread, since
                            // Android views may only be changed there. A failed download leaves
                            // the image empty.
                            BitmapLoader.loadImage(new URL(nativeAd.getImageUrl()), 0, 0, new BitmapLoader.ImageCallback() {
                                @Override
                                public void onLoaded(final Bitmap bitmap) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String message) {

                                }
                            });
                        } catch (MalformedURLException e) {
                            // A malformed URL only prints the stack trace; the text, wrapping and
                            // binding below still go ahead.
                            e.printStackTrace();
                        }

                        // 设置标题和内容
                        tvTitle.setText(nativeAd.getTitle());
                        tvContent.setText(nativeAd.getContent());

                        // 原生 上报给业务方的就是Layout，需要包装布局在处理
                        FnFlowData data = new FnFlowData(7);
                        // The caller receives the whole inflated item view to display, not just
                        // the native layout.
                        data.setViews(itemView);

                        flowData.add(data);
                        ArrayList<View> viewList = new ArrayList<>();
                        viewList.add(adLayout);
                        // The native layout is bound both as the container and as the only entry
                        // in the click view list.
                        nativeAd.bindView(activity, adLayout, viewList);
                    }
                    if (callback != null) {
                        callback.onFlowList(flowData, adBean);
                    }
                }
            }
        }

        // A load failure is reported like an event error: code 107, with -1 and the SDK message in
        // the formatted text, and the final flag true.
        public void onFailure(UMUnionApi.AdType adType, String msg) {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), -1, msg), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onNoAD: on ad error, %d, %s", -1, msg)));
        }
    };

}
