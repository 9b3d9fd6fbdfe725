package com.yd.common.h5;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for the YD ad SDK's landing-page WebView: a plain WebView. */
public class SignUrlWebView extends WebView {
    public SignUrlWebView(Context context) {
        super(context);
    }
}
