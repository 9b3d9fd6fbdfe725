package com.kwad.components.ad.reward.presenter;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou ad SDK's reward page presenter: created on a root view, then bound to the page's params. */
public abstract class BasePresenter {
    protected RewardParams rewardParams;
    private View rootView;

    /** The page's entry: finds the views under root, then binds the ad. */
    public void create(View root, RewardParams params) {
        rootView = root;
        rewardParams = params;
        onCreate();
        onBind();
    }

    public void onCreate() {
    }

    public void onBind() {
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected Context getContext() {
        return rootView.getContext();
    }

    /** The reward page's ad. */
    public static class RewardParams {
        public AdTemplate mAdTemplate;
    }
}
