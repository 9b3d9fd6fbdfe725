package com.tencent.smtt.sdk;

/** Stand-in for the X5 (TBS) browser core's history list: the system WebView's list. */
public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    /** The page shown now, or null before any page. */
    public WebHistoryItem getCurrentItem() {
        android.webkit.WebHistoryItem item = list == null ? null : list.getCurrentItem();
        return item == null ? null : new WebHistoryItem(item);
    }
}
