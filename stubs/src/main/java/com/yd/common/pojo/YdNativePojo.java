package com.yd.common.pojo;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Stand-in for the YD ad SDK's native ad as the media sees it: its texts and how it binds to views. */
public abstract class YdNativePojo {
    public String title;
    public String desc;
    public String iconUrl;
    public String imgUrl;
    public String uuid;
    public String appPage;
    public String acType;
    public String btnText;

    public abstract View getAdView();

    public abstract void bindClickViews(List<View> clickableViews);

    public abstract void bindViewGroup(ViewGroup container);

    public abstract void render();
}
