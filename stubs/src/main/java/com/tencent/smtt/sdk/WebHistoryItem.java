package com.tencent.smtt.sdk;

/** Stand-in for the X5 (TBS) browser core's history entry: the system WebView's entry. */
public class WebHistoryItem {
    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getTitle() {
        return item.getTitle();
    }

    public String getUrl() {
        return item.getUrl();
    }
}
