package com.kwad.components.ad.playcontrol.kwai;

import android.content.Context;
import android.view.View;

import com.kwad.components.core.video.VideoPlayStateListener;

/** Stand-in for the Kuaishou ad SDK's play-control presenter: created on a root view, then bound to the context. */
public abstract class AdPresenter {
    protected AdContext mAdContext;
    protected VideoPlayStateListener mVideoPlayStateListener;
    private View rootView;

    /** The page's entry: finds the views under root, then binds the ad. */
    public void create(View root, AdContext context) {
        rootView = root;
        mAdContext = context;
        onCreate();
        onBind();
    }

    public void onCreate() {
    }

    public void onBind() {
    }

    public void onUnbind() {
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected Context getContext() {
        return rootView.getContext();
    }
}
