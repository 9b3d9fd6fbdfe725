package com.kwad.components.ad.reward.view;

/** Stand-in for the Kuaishou ad SDK's step after the coupons are laid out: the list is shown as it is. */
final class CouponListReadyTask implements Runnable {
    final CouponListFiller filler;

    CouponListReadyTask(CouponListFiller filler) {
        this.filler = filler;
    }

    @Override
    public void run() {
        filler.presenter.couponListLayout.requestLayout();
    }
}
