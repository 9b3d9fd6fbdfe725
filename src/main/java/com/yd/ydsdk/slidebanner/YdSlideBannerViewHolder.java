/*
 * Renders pages of the slide banner for the Banner library. createPageView inflates a page layout
 * and stores its child views in fields. displayPageView fills those views from a YdNativePojo,
 * loads the image through the caller's YdImageLoader, and binds the pojo for click and display
 * handling. The views live in shared fields, so displayPageView works on the most recently created
 * page, and each display call must follow the create call for the same page.
 */
package com.yd.ydsdk.slidebanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.banner.Banner;
import com.ms.banner.loader.BannerInterface;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.yd.common.pojo.YdNativePojo;
import com.yd.ydsdk.R;

import java.util.ArrayList;
import java.util.List;

public class YdSlideBannerViewHolder implements BannerInterface<View, YdNativePojo> {

    private Banner banner;
    private int imageHeight;
    private boolean onlyImage;
    private String channelId;

    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private RelativeLayout imageLayout;
    private LinearLayout textLayout;
    private LinearLayout containerLayout;
    private YdImageLoader imageLoader;

    private YdSlideBannerListener listener;

    public YdSlideBannerViewHolder(Banner banner, int imageHeight, boolean onlyImage, String channelId, YdImageLoader imageLoader, YdSlideBannerListener listener) {
        this.banner = banner;
        this.imageHeight = imageHeight;
        this.onlyImage = onlyImage;
        this.channelId = channelId;
        this.listener = listener;
        this.imageLoader = imageLoader;
    }

    @Override
    public View createPageView(Context context, YdNativePojo nativePojo) {
        View view = LayoutInflater.from(context).inflate(R.layout.yd_sdk_ad_item_slide_banner, null);
        imageView = (ImageView) view.findViewById(R.id.image2);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        imageLayout = (RelativeLayout) view.findViewById(R.id.rl_image);
        textLayout = (LinearLayout) view.findViewById(R.id.ll_text);
        containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);
        return view;
    }

    @Override
    public void displayPageView(Context context, final YdNativePojo pojo, final int position) {
        titleView.setText(pojo.title);
        descView.setText(pojo.desc);
        // Text is hidden when onlyImage is set or the title or description is empty, and the image
        // area then keeps its layout size.
        if (onlyImage || TextUtils.isEmpty(pojo.title) || TextUtils.isEmpty(pojo.desc)) {
            textLayout.setVisibility(View.GONE);
        } else {
            textLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
            layoutParams.height = imageHeight;
            // The image area takes a 1280:720 shape from the banner height: 337 px high gives 337
            // * 1280 / 720 = 599 px wide after integer division.
            layoutParams.width = layoutParams.height * 1280 / 720;
        }
        imageLoader.load(imageView, pojo.imgUrl);
        List<View> clickViews = new ArrayList<>();
        // The pojo gets the banner as its parent group and the page container as its only click
        // view before render is called.
        pojo.bindViewGroup(banner);
        clickViews.add(containerLayout);
        pojo.bindClickViews(clickViews);
        pojo.render();

        // When appPage contains the marker string, a click on the page container reports appPage
        // to the caller as the landing URL, along with the page position.
        if (!TextUtils.isEmpty(pojo.appPage) && pojo.appPage.contains("lanigirOaideMsi")) {
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (listener != null) {
                        listener.onViewClicked(position, pojo.appPage);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

}
