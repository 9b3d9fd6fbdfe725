package com.ms.banner.loader;

import android.content.Context;
import android.view.View;

/** Stand-in for the Banner library's page factory: makes a page's view, then fills it. */
public interface BannerInterface<V extends View, T> {
    V createPageView(Context context, T data);

    void displayPageView(Context context, T data, int position);
}
