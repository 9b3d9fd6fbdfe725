package com.kwad.components.ad.reward.view;

import android.view.ViewGroup;

/** Stand-in for the Kuaishou ad SDK's reward view part: a root view bound to an ad. */
public abstract class BaseRewardPresenter {
    public abstract ViewGroup getRootView();

    protected void onBind(CardBindParams params) {
    }

    public void onUnbind() {
    }
}
