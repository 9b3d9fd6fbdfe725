package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 (TBS) browser core's chrome-client contract: the full-screen view callback. */
public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
