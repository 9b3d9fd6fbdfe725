/*
 * Inflates one coupon label per entry in the product's coupon list and appends it to the
 * presenter's coupon list layout. OrderCardPresenter.onBind posts it onto that layout. Once
 * filling is done, it reports to the presenter's listener: if the layout has children, a
 * CouponListReadyTask is posted to the first child; otherwise the listener's empty callback fires.
 * When no listener is set, nothing is reported.
 */
package com.kwad.components.ad.reward.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.kwad.components.core.transition.ViewTransitions;
import com.kwad.components.core.widget.ViewAppearAnimation;
import com.kwad.components.ad.reward.widget.KSCouponLabelTextView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.CouponInfo;

final class CouponListFiller implements Runnable {
    final OrderCardPresenter presenter;
    final AdProductInfo productInfo;

    CouponListFiller(OrderCardPresenter presenter, AdProductInfo adProductInfo) {
        this.presenter = presenter;
        this.productInfo = adProductInfo;
    }

    @Override
    public void run() {
        for (CouponInfo couponInfo : productInfo.getCouponList()) {
            // attachToRoot is false so the parent only supplies layout params; the view is added
            // explicitly below with adjusted params.
            KSCouponLabelTextView view =
                    (KSCouponLabelTextView) LayoutInflater.from(presenter.couponListLayout.getContext()).inflate(
                            R.layout.ksad_reward_order_card_coupon,
                            presenter.couponListLayout,
                            false
                    );
            view.setText(couponInfo.getDisplayName());
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                // -2 is WRAP_CONTENT and -1 is MATCH_PARENT, so each label is as wide as its text
                // and as tall as the list.
                layoutParams = new ViewGroup.LayoutParams(-2, -1);
            } else {
                layoutParams.width = -2;
                layoutParams.height = -1;
            }
            presenter.couponListLayout.addView(view, layoutParams);
            // Applied after every added label, so a list of three coupons triggers the appear
            // transition three times.
            ViewTransitions.apply(new ViewAppearAnimation(), presenter.couponListLayout);
        }

        if (presenter.listener != null) {
            // The count includes any views already in the layout, not only the ones added in this
            // run.
            if (presenter.couponListLayout.getChildCount() > 0) {
                presenter.couponListLayout.getChildAt(0).post(new CouponListReadyTask(this));
            } else {
                presenter.listener.onCouponListEmpty();
            }
        }
    }
}
