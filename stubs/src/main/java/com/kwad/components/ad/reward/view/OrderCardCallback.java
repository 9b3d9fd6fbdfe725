package com.kwad.components.ad.reward.view;

/** Stand-in for the Kuaishou ad SDK's order card clicks. */
public interface OrderCardCallback {
    void onBuyClick();

    void onIconClick();

    void onTextAreaClick();
}
