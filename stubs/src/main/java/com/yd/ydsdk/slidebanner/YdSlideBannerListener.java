package com.yd.ydsdk.slidebanner;

/** Stand-in for the YD ad SDK's slide banner click callback, which the media implements. */
public interface YdSlideBannerListener {
    void onViewClicked(int position, String url);
}
