/*
 * Binds a product order card whose views already exist inside the given parent. The constructor
 * finds those views, sets the buy button text from config and widens the parent in landscape.
 * onBind then fills the icon, title, price, logo and coupons from the ad's product info. Coupons
 * are added later by a posted CouponListFiller, which works through the package-private
 * couponListLayout and the public listener. Taps on buy, icon and text area go to the
 * OrderCardCallback and are dropped when it is null.
 */
package com.kwad.components.ad.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.ad.config.AdConfigSwitch;
import com.kwad.components.ad.widget.KsPriceView;
import com.kwad.components.core.widget.KSCornerImageView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.ScreenUtils;
import com.kwad.sdk.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class OrderCardPresenter extends BaseRewardPresenter implements View.OnClickListener {
    /**
     * Must be set before onBind for a product with no coupons, since that branch calls it without
     * a null check; CouponListFiller does check it for null.
     */
    public OrderCardListener listener;
    private OrderCardCallback callback;
    LinearLayout couponListLayout;
    private ViewGroup parentView;
    private ViewGroup rootView;
    private KSCornerImageView iconView;
    private TextView titleView;
    private KsPriceView priceView;
    private TextView buyButton;
    private View textArea;
    private KSCornerImageView kwaiLogoView;

    public OrderCardPresenter(ViewGroup parent, OrderCardCallback callback) {
        this.parentView = parent;
        this.callback = callback;

        // Views are found inside the existing parent rather than inflated, so the parent must
        // already hold the order card layout; rootView is the descendant that getRootView returns.
        rootView = parentView.findViewById(R.id.ksad_reward_order_root);
        iconView = parentView.findViewById(R.id.ksad_reward_order_icon);
        titleView = parentView.findViewById(R.id.ksad_reward_order_title);
        couponListLayout = parentView.findViewById(R.id.ksad_reward_order_coupon_list);
        priceView = parentView.findViewById(R.id.ksad_reward_order_price);
        buyButton = parentView.findViewById(R.id.ksad_reward_order_btn_buy);
        textArea = parentView.findViewById(R.id.ksad_reward_order_text_area);
        kwaiLogoView = parentView.findViewById(R.id.ksad_reward_order_kwai_logo);
        buyButton.setText(AdConfigSwitch.orderBuyButtonText.getValue());
        buyButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
        textArea.setOnClickListener(this);
        Context context = parentView.getContext();
        // In landscape the parent's width is replaced, but only when its params are
        // FrameLayout.LayoutParams; any other params type keeps its width.
        if (!ScreenUtils.isPortrait(context)) {
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                lp.width =
                        context.getResources().getDimensionPixelSize(R.dimen.ksad_reward_follow_card_width_horizontal);
                parentView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onBind(CardBindParams bindParams) {
        super.onBind(bindParams);
        // Expects the ad info to carry product info, because it is dereferenced right away.
        AdProductInfo adProductInfo = AdInfoHelper.getAdInfo(bindParams.mAdTemplate).adProductInfo;
        AdTemplate adTemplate = bindParams.mAdTemplate;
        KSImageLoader.loadImage(iconView, adProductInfo.getIcon(), adTemplate);
        titleView.setText(adProductInfo.getName());
        // With no coupons, the list is hidden and the listener is notified at once. Otherwise
        // filling is posted to run after this bind returns, and the listener is notified from
        // there.
        if (adProductInfo.isCouponListEmpty()) {
            couponListLayout.setVisibility(View.GONE);
            listener.onCouponListEmpty();
        } else {
            couponListLayout.setVisibility(View.VISIBLE);
            couponListLayout.post(new CouponListFiller(this, adProductInfo));
        }
        priceView.setPrice(adProductInfo.getPrice(), adProductInfo.getOriginPrice(), false);
        String logoUrl = AdConfigSwitch.kwaiLogoUrl.getValue();
        if (!StringUtils.isNullOrEmpty(logoUrl)) {
            KSImageLoader.loadImage(kwaiLogoView, logoUrl, adTemplate);
        }
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // With a null callback every tap is dropped, but the exit hook is still called so enter
        // and exit stay paired.
        if (callback == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (v.equals(buyButton)) {
            callback.onBuyClick();
        } else if (v.equals(iconView)) {
            callback.onIconClick();
        } else if (v.equals(textArea)) {
            callback.onTextAreaClick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Notified when the card ends up with no coupon views, either directly from onBind or from
     * CouponListFiller after filling.
     */
    public interface OrderCardListener {
        void onCouponListEmpty();
    }
}
