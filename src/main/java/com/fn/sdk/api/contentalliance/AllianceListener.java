/*
 * Declares the content alliance callbacks. onLoadView receives the whole page data, while every
 * page and video event receives the ContentItem it concerns, letting an implementation keep state
 * per item. Errors carry a code, a message and a detail string.
 */
package com.fn.sdk.api.contentalliance;

/**
 * What the app hears about the content alliance page and the videos in it.
 */
public interface AllianceListener {
    void onLoadView(FnContentAllianceData data);

    void onPageEnter(FnContentAllianceData.ContentItem item);

    void onPageResume(FnContentAllianceData.ContentItem item);

    void onPagePause(FnContentAllianceData.ContentItem item);

    void onPageLeave(FnContentAllianceData.ContentItem item);

    void onVideoPlayStart(FnContentAllianceData.ContentItem item);

    void onVideoPlayPaused(FnContentAllianceData.ContentItem item);

    void onVideoPlayResume(FnContentAllianceData.ContentItem item);

    void onVideoPlayCompleted(FnContentAllianceData.ContentItem item);

    void onVideoPlayError(FnContentAllianceData.ContentItem item);

    void onError(int code, String message, String detail);
}
