/*
 * Receives the results of report requests: success is logged at debug level, while errors and
 * failures are ignored.
 */
package com.dormelor.sdk.library;

import android.util.Log;

public class ReportCallback implements HttpCallbacks.RequestCallback {

    @Override
    public void onSuccess(String url, HttpData data) {
        Log.d("===============", "report success");
    }

    @Override
    public void onError(String url, int error, String exception) {
    }

    @Override
    public void onFailure(String url, int resCode, String message) {
    }
}
