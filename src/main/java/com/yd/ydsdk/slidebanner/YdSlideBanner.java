/*
 * Fills a container with a swiping carousel of native ads. requestSlideBanner sizes a banner view
 * to the screen width and the builder's aspect ratio, shows it, and asks YdNative for adCount ads.
 * When ads arrive, the banner gets a YdSlideBannerViewHolder that draws each page. An empty result
 * or a failure replaces the banner with a placeholder view of the same size. Clicks from the
 * native layer and from the holder reach the caller through YdSlideBannerListener, and destroy
 * releases the native ad object.
 */
package com.yd.ydsdk.slidebanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ms.banner.Banner;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.R;
import com.yd.ydsdk.YdNative;

import java.util.List;

public class YdSlideBanner {

    private Context context;
    private ViewGroup container;
    private String key;
    private int adCount;
    /**
     * width and height set only the aspect ratio, since the pixel size comes from the screen
     * width; width must be nonzero.
     */
    private int width;
    private int height;
    private String channelId;
    private boolean onlyImage;

    private YdSlideBannerListener listener;

    private Banner banner;
    private YdNative nativeAd;

    public YdSlideBanner(Context context, ViewGroup container, String key, int adCount, int width, int height, String channelId, boolean onlyImage, YdSlideBannerListener listener) {
        this.context = context;
        this.container = container;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.channelId = channelId;
        this.onlyImage = onlyImage;
        this.listener = listener;
    }

    /**
     * setChannelId and setUserId also write static CommonUtil state as soon as they run. An empty
     * channel id is ignored, which leaves channelId null.
     */
    public static class Builder {

        private Context context;
        private ViewGroup container;
        private String key;
        private int adCount;

        private int width;
        private int height;
        private String channelId;
        private boolean onlyImage;

        private YdSlideBannerListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)) {
                this.channelId = channelId;
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setOnlyImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSlideBannerListener(YdSlideBannerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUserId(String userId) {
            CommonUtil.setVuid(userId);
            return this;
        }

        public YdSlideBanner build() {
            YdSlideBanner slideBanner = new YdSlideBanner(context, container, key, adCount, width, height, channelId, onlyImage, listener);
            return slideBanner;
        }
    }

    /**
     * Returns 0 if no WindowManager is available, because the metrics object is then never filled.
     */
    private int screenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * Does nothing before requestSlideBanner, and the banner view stays in the container.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public void requestSlideBanner(final YdImageLoader imageLoader) {
        View itemView = View.inflate(context, R.layout.yd_sdk_ad_view_slide_banner, null);
        // The placeholder is inflated up front so it is ready for both failure paths.
        final View itemDefaultView = View.inflate(context, R.layout.yd_sdk_ad_item_slide_default, null);
        banner = (Banner) itemView.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        int realWidth = screenWidth();
        // Height keeps the builder's ratio: with a 1080 px screen, width 640 and height 200, 1080
        // * 200 / 640 gives 337 after integer division. A width of 0 throws ArithmeticException.
        int realHeight = realWidth * height / width;
        layoutParams.height = realHeight;
        layoutParams.width = realWidth;
        // The placeholder gets the same size, so swapping it in keeps the layout height.
        itemDefaultView.setLayoutParams(new ViewGroup.LayoutParams(realWidth, realHeight));

        // Clears whatever the container holds, so calling again replaces the earlier banner.
        container.removeAllViews();
        container.addView(itemView);
        // Final copy so the anonymous listener can use the computed height.
        final int itemHeight = realHeight;

        nativeAd = new YdNative.Builder(context).setKey(key).showLogo(true).setAdCount(adCount).setChannelId(channelId).setNativeListener(new AdViewNativeListener() {
            @Override
            public void onAdDisplay(final List<YdNativePojo> nativePojos) {
                // A null or empty list is handled like a failure.
                if (nativePojos != null && nativePojos.size() > 0) {
                    // Once ads arrive, the width switches from the screen width to the container's
                    // current width, while the ratio-based height is kept.
                    banner.getLayoutParams().width = container.getWidth();
                    banner.isAutoPlay(true);
                    banner.setViewPagerIsScroll(true);
                    // Pages advance on their own every 3500 ms and can also be swiped.
                    banner.setDelayTime(3500);
                    banner.setBannerStyle(1);
                    banner.setIndicatorGravity(6);// 设置指示器位置
                    // The holder receives the ratio-based height and uses it to size image areas.
                    banner.setPager(new YdSlideBannerViewHolder(banner, itemHeight, onlyImage, channelId, imageLoader, listener));
                    banner.setPagerData(nativePojos).start();
                    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            NBSActionInstrumentation.onPageSelectedEnter(position, this);
                            NBSActionInstrumentation.onPageSelectedExit();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                } else {
                    container.removeAllViews();
                    container.addView(itemDefaultView);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                container.removeAllViews();
                container.addView(itemDefaultView);
            }

            // Clicks reported by the native layer are forwarded with the position and landing URL
            // it supplies.
            @Override
            public void onAdClick(int position, String landingUrl) {
                if (listener != null) {
                    listener.onViewClicked(position, landingUrl);
                }
            }
        }).build();
        // The request starts only after the banner view has been added to the container.
        nativeAd.requestNative();
    }
}
