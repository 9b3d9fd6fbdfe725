/*
 * Opens a deep link url with an ACTION_VIEW intent and reports the outcome through an optional
 * VideoActionListener. AdLoader sets wakeUpInfo and callback on the shared instance before calling
 * wakeUp.
 */
package com.dormelor.sdk.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class WakeUpLauncher {

    public WakeUpInfo wakeUpInfo;
    public VideoActionListener callback;
    public static WakeUpLauncher instance;

    public void wakeUp(Context context) {
        if (wakeUpInfo == null || TextUtils.isEmpty(wakeUpInfo.url)) {
            if (callback != null) {
                // The code argument carries the message text, and the message argument is empty.
                callback.onError("Wake up address error", "");
            }
            return;
        }
        try {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(wakeUpInfo.url));
            context.startActivity(action);
            // 触发拉起成功的回调
            if (callback != null) {
                callback.onSuccess(wakeUpInfo.url);
            }
        } catch (ActivityNotFoundException exception) {
            // 触发未找到应用的回调
            if (callback != null) {
                // No installed app can handle the url, so this reports onNotFound rather than
                // onError.
                callback.onNotFound(wakeUpInfo.url);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // 拉起出现异常的回调
            if (callback != null) {
                // Any other failure passes the exception message as the code and the url as the
                // message.
                callback.onError(exception.getMessage(), wakeUpInfo.url);
            }
        }
    }

}
