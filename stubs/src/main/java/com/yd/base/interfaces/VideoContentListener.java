package com.yd.base.interfaces;

import androidx.fragment.app.Fragment;

import com.yd.config.exception.YdError;

/** Stand-in for the YD ad SDK's video content feed callbacks. */
public interface VideoContentListener {
    void onAdFailed(YdError error);

    void onFragmentLoad(Fragment fragment);

    void onVideoStatus(int status, ContentItem item);

    void onPageStatus(int status, ContentItem item);

    /** One item of the feed. */
    class ContentItem {
    }
}
