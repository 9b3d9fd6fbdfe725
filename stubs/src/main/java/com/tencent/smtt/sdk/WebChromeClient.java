package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

/** Stand-in for the X5 (TBS) browser core's WebChromeClient: told of titles, progress and JS dialogs by the system WebView. */
public class WebChromeClient {

    /**
     * This stub's WebView never calls it, unlike the X5 WebView, which calls it when a page asks
     * for full-screen content such as video.
     */
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /** False lets the web view show its own dialog. */
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** The page's file input; false: no chooser is shown. */
    public boolean onShowFileChooser(WebView view, ValueCallback<android.net.Uri[]> callback, FileChooserParams params) {
        return false;
    }

    public void openFileChooser(ValueCallback<android.net.Uri> callback, String acceptType, String capture) {
    }

    /** What the page's file input asks for. */
    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }
}
