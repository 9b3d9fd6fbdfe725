package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 (TBS) browser core's JS dialog result: hands on to the system WebView's result. */
public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        if (result != null) result.confirm();
    }

    public void cancel() {
        if (result != null) result.cancel();
    }
}
