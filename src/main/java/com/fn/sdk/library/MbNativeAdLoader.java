/*
 * Wraps a native-ad SDK that is reached mostly by reflection under a configurable package name,
 * and turns each loaded campaign into an inflated ad view for a flow-ad listener. The caller
 * builds the loader, calls initNativeHandler to preload and create the handler, then calls loadAd
 * to start loading on the UI thread. The SDK's replies arrive in the inner listener, which
 * inflates views, starts bitmap downloads and reports the views in one list. Each view is
 * registered with the handler only after its image has been set on the UI thread.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.sdk.R;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MbNativeAdLoader extends ChannelAdBase<MbNativeAdLoader> {
    public Activity activity;
    public String logTag = "";
    public String sdkPackage = "";
    public String slotId = "";
    public AdBean adBean;
    /**
     * Held between 1 and 3 by the constructor, and sent to the SDK as both the preload and handler
     * "ad_num".
     */
    public int adNum = 1;
    /**
     * Stays null until initNativeHandler succeeds, and loadAd checks for that.
     */
    public MBNativeHandler mbNativeHandler;
    public FlowAdListener loadCallback;

    /**
     * The channel number becomes the log tag. adNum is clamped, so 0 or -2 becomes 1 and 5 becomes
     * 3, while 2 stays 2.
     */
    public MbNativeAdLoader(Activity activity, String channelNumber, String appId, String sdkPackage, String slotId,
                            AdBean adBean, int adNum, FlowAdListener loadCallback) {
        this.activity = activity;
        this.logTag = channelNumber;
        this.sdkPackage = sdkPackage;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adNum = adNum;
        if (adNum <= 0) {
            this.adNum = 1;
        }
        if (adNum > 3) {
            this.adNum = 3;
        }
        this.loadCallback = loadCallback;
    }

    /**
     * Must run before loadAd. Each reflective failure is reported with code 106 and swallowed, so
     * the method still returns this with the handler left null or half set up.
     */
    public MbNativeAdLoader initNativeHandler() {
        try {
            // The SDK singleton comes from the factory class under sdkPackage, so a wrong package
            // name raises ClassNotFoundException and lands in the first catch.
            Object bridgeSdk = findMethod(String.format("%s.%s.%s", this.sdkPackage, "out", "MBridgeSDKFactory"), "getMBridgeSDK").invoke(null);
            Method preloadMethod = findMethod(String.format("%s.%s", this.sdkPackage, "MBridgeSDK"), "preload", Map.class);
            Map<String, Object> params = new HashMap<>();
            // Preload parameters send both the third-party unit id and ads id along with the
            // clamped count, and ask for images to be preloaded.
            params.put("layout_type", 0);
            params.put("unit_id", adBean.getThirdUnitId());
            params.put(MBridgeConstans.PLACEMENT_ID, adBean.getThirdAdsId());
            params.put("ad_num", adNum);
            params.put("isPreloadImg", true);// true为预加载
            preloadMethod.invoke(bridgeSdk, params);
            String clazz = String.format("%s.%s.%s", this.sdkPackage, "out", "MBNativeHandler");
            Method getProperty = findMethod(clazz, "getNativeProperties", String.class, String.class);
            // The SDK builds the base property map from the ads id and unit id. The count is
            // written over it so the handler asks for the same number as the preload.
            Map<String, Object> properties = (Map<String, Object>) getProperty.invoke(null, adBean.getThirdAdsId(), adBean.getThirdUnitId());
            //设置广告数量
            properties.put("ad_num", adNum);
            // The handler is built through its (Map, Context) constructor with the activity as
            // context. The two listener fields below are attached right after, so every callback
            // reaches this loader.
            mbNativeHandler = (MBNativeHandler) findConstructor(clazz, Map.class, Context.class).newInstance(properties, activity);
            findMethod(clazz, "setAdListener", NativeListener.NativeAdListener.class).invoke(mbNativeHandler, adListener);
            findMethod(clazz, "setTrackingListener", NativeListener.NativeTrackingListener.class).invoke(mbNativeHandler, trackingListener);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), this.slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(this.logTag,new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), this.slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(this.logTag,new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    /**
     * Chooses one of three outcomes. An empty ads id is reported as 107, a ready handler starts a
     * load, and a missing handler is reported as 105.
     */
    public MbNativeAdLoader loadAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), this.slotId,
                adBean.getThirdAppId(), adBean.getThirdAdsId(),
                107,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(this.logTag,new ResultInfo(107, "adId empty error"));
        } else if (mbNativeHandler != null) {
            if (loadCallback != null){
                // The listener hears onFlowAd before the request starts, so it sees the attempt
                // even when loading later fails.
                loadCallback.onFlowAd(adBean);
            }
            // load() is posted to the activity's UI thread. Results then arrive later through
            // adListener, not through this return value.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getNativeHandler(MbNativeAdLoader.this).load();
                }
            });
        } else {
            reporter.reportError(adBean.getChannelNumber(), this.slotId,
                adBean.getThirdAppId(), adBean.getThirdAdsId(),
                105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(this.logTag,new ResultInfo(105, "ad adpi object null"));
        }
        return this;
    }

    @Override
    public MbNativeAdLoader self() {
        return this;
    }

    /**
     * Only the download start, progress and finish events do anything, and they only write to the
     * log under the tag "pro". onInterceptDefaultLoadingDialog returns false, so it does not
     * intercept.
     */
    public NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {
        @Override
        public void onDismissLoading(Campaign campaign) {
        }

        @Override
        public void onDownloadFinish(Campaign campaign) {
            Log.e("pro", "finish---");
        }

        @Override
        public void onDownloadProgress(int progress) {
            Log.e("pro", "progress----" + progress);
        }

        @Override
        public void onDownloadStart(Campaign campaign) {
            Log.e("pro", "start---");
        }

        @Override
        public boolean onInterceptDefaultLoadingDialog() {
            return false;
        }

        @Override
        public void onShowLoading(Campaign campaign) {
        }

        @Override
        public void onFinishRedirection(Campaign campaign, String s) {
        }

        @Override
        public void onRedirectionFailed(Campaign campaign, String s) {
        }

        @Override
        public void onStartRedirection(Campaign campaign, String s) {
        }
    };

    /**
     * Built while the field initialises, with this loader, and handed to the SDK in
     * initNativeHandler.
     */
    public NativeListener.NativeAdListener adListener = new NativeAdListenerImpl(this);

    private class NativeAdListenerImpl implements NativeListener.NativeAdListener {
        private final MbNativeAdLoader loader;

        NativeAdListenerImpl(MbNativeAdLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onAdClick(Campaign campaign) {
            try{
                LogUtil.logDebugTaggedSimple(MbNativeAdLoader.this.logTag, "onADClicked");
                FnFlowData flowAd = new FnFlowData(4);
                // getNativead() is cast to View. Any exception here, including a failed cast, is
                // caught and ignored, so a click never throws back into the SDK.
                flowAd.setViews((View) campaign.getNativead());
                if (loadCallback != null) {
                    loadCallback.onFlowShown(flowAd, adBean);
                }
            }catch (Exception e){

            }
        }

        @Override
        public void onAdLoadError(String message) {
            // The SDK's message is reported under code 107, while the formatted error carries -1
            // as its code.
            loader.reporter.reportError(adBean.getChannelNumber(), slotId,
                adBean.getThirdAppId(), adBean.getThirdAdsId(),
                107,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), -1,
                    message), true);
            LogUtil.logErrorEventTagged(MbNativeAdLoader.this.logTag,new ResultInfo(107, String.format("onNoAD: on ad error, %d, %s", -1, message)));
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
        }

        @Override
        public void onAdLoaded(List<Campaign> arrayList, int i) {
            // Campaigns are turned into views only when the reporter's canShow allows this
            // channel, slot and ids. Otherwise the whole result is dropped and loadCallback hears
            // nothing.
            if (loader.reporter.canShow(adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtil.logDebugTaggedSimple(MbNativeAdLoader.this.logTag, "onADLoad");
                int campaignSize = arrayList.size();
                int size = campaignSize;
                List<FnFlowData> callbackData = new ArrayList<>();
                // One layout is inflated for each campaign, but only campaigns with a non-empty
                // image URL are filled in and added. With three campaigns of which one has no
                // image, the list holds two entries.
                for (int j = 0; j < size; j++) {
                    Campaign campaign = arrayList.get(j);

                    View inflate = LayoutInflater.from(activity).inflate(R.layout.fn_mbridge_demo_mul_big_ad_content, null);

                    ImageView iv_image = inflate.findViewById(R.id.mbridge_demo_iv_image);
                    if (!TextUtils.isEmpty(campaign.getImageUrl())) {
                        try {
                            // The image is fetched asynchronously with 0, 0 size arguments. A
                            // malformed URL is only printed, yet the view is still built and added
                            // below without an image or a registration.
                            BitmapLoader.loadImage(new URL(campaign.getImageUrl()), 0, 0, new ImageLoadCallback(this, iv_image, inflate, campaign));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        TextView bt_app_name = inflate.findViewById(R.id.mbridge_demo_bt_app_name);

                        MBAdChoice adChoice = inflate.findViewById(R.id.mbridge_demo_native_adchoice);
                        // The ad-choice badge is sized exactly to the campaign's reported width
                        // and height before the campaign is bound to it.
                        int adchoiceSizeHeight = campaign.getAdchoiceSizeHeight();
                        int adchoiceSizeWidth = campaign.getAdchoiceSizeWidth();
                        ViewGroup.LayoutParams layoutParams = adChoice.getLayoutParams();
                        layoutParams.width = adchoiceSizeWidth;
                        layoutParams.height = adchoiceSizeHeight;
                        adChoice.setLayoutParams(layoutParams);
                        adChoice.setCampaign(campaign);

                        bt_app_name.setText(campaign.getAppName());//显示广告数据text
                        // Every view is wrapped as FnFlowData of type 4, the same type used in the
                        // click and impression callbacks.
                        FnFlowData flowAd = new FnFlowData(4);
                        flowAd.setViews(inflate);
                        callbackData.add(flowAd);
                    }
                }
                if (loadCallback!=null){
                    // The list is delivered at once, usually before any bitmap has arrived, so
                    // images and view registration fill in afterwards.
                    loadCallback.onFlowList(callbackData, adBean);
                }
            }
        }

        /**
         * An impression is passed on through onFlowFailed with an empty type-4 FnFlowData rather
         * than a specific view.
         */
        @Override
        public void onLoggingImpression(int i) {
            if (loadCallback!=null){
                loadCallback.onFlowFailed(new FnFlowData(4), adBean);
            }
        }

        /**
         * Carries one ad's image view, root view and campaign from onAdLoaded to the moment its
         * bitmap arrives.
         */
        private class ImageLoadCallback implements BitmapLoader.ImageCallback {
            private final NativeAdListenerImpl nativeListener;
            final ImageView imageView;
            final View adView;
            final Campaign campaign;

            public ImageLoadCallback(NativeAdListenerImpl nativeListener, ImageView iv_image, View inflate, Campaign campaign) {
                this.nativeListener = nativeListener;
                this.imageView = iv_image;
                this.adView = inflate;
                this.campaign = campaign;
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                // The bitmap callback may arrive off the UI thread, so setting the image and
                // registering the view are posted to the loader's activity.
                MbNativeAdLoader.getActivity(nativeListener.loader).runOnUiThread(new ImageSetRunnable(this, bitmap));
            }

            @Override
            public void onError(String error) {

            }

            private class ImageSetRunnable implements Runnable {
                private final ImageLoadCallback callback;
                private final Bitmap bitmap;

                public ImageSetRunnable(ImageLoadCallback callback, Bitmap bitmap) {
                    this.callback = callback;
                    this.bitmap = bitmap;
                }

                @Override
                public void run() {
                    callback.imageView.setImageBitmap(bitmap);
                    // registerView ties the whole inflated view to its campaign, and this happens
                    // only after the image is showing.
                    MbNativeAdLoader.getNativeHandler(callback.nativeListener.loader).registerView(callback.adView, callback.campaign);
                }
            }
        }
    }

    /**
     * These static accessors let the nested listener classes reach the loader's state through an
     * explicit loader reference.
     */
    public static MBNativeHandler getNativeHandler(MbNativeAdLoader loader) {
        return loader.mbNativeHandler;
    }

    public static FlowAdListener getLoadCallback(MbNativeAdLoader loader) {
        return loader.loadCallback;
    }

    public static AdBean getAdBean(MbNativeAdLoader loader) {
        return loader.adBean;
    }

    public static String getSlotId(MbNativeAdLoader loader) {
        return loader.slotId;
    }

    /**
     * Both this accessor and getManagerRef return the same reporter object.
     */
    public static AdLoadStrategy getAdManager(MbNativeAdLoader loader) {
        return loader.reporter;
    }

    public static String getLogTag(MbNativeAdLoader loader) {
        return loader.logTag;
    }

    public static Activity getActivity(MbNativeAdLoader loader) {
        return loader.activity;
    }

    public static AdLoadStrategy getManagerRef(MbNativeAdLoader loader) {
        return loader.reporter;
    }
}
