package com.kwad.components.ad.reward.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/** Stand-in for the Kuaishou ad SDK's reward card: inflated from a stub, bound to an ad, told of orientation changes. */
public abstract class BaseCardPresenter extends BaseRewardPresenter {
    protected ViewGroup rootView;

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    /** Inflates the stub under parent, or takes the root that is already there. */
    protected void inflateStub(ViewGroup parent, int stubId, int rootId) {
        View stub = parent.findViewById(stubId);
        if (stub instanceof ViewStub) {
            rootView = (ViewGroup) ((ViewStub) stub).inflate();
        } else {
            rootView = parent.findViewById(rootId);
        }
    }

    @Override
    protected void onBind(CardBindParams params) {
        bindData(params);
    }

    protected void bindData(CardBindParams params) {
    }

    protected void onLayoutChanged(boolean isPortrait) {
    }
}
