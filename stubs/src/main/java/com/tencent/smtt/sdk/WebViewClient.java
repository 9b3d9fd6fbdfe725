package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/** Stand-in for the X5 (TBS) browser core's WebViewClient: told of navigation by the system WebView under WebView. */
public class WebViewClient {

    /** False lets the web view load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
