/*
 * Opens a deep link through the shared WakeUpLauncher, using either the held AdConfig's wakeUpUrl
 * or a url the caller supplies. Both methods build a new WakeUpInfo, create the launcher singleton
 * on first use, overwrite its info and callback, and call wakeUp. Because of this, only the latest
 * call's callback is attached to the launcher.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.text.TextUtils;

public class AdLoader {
    public AdConfig videoParam;

    /**
     * 触发唤端
     *
     *
     * @param act      开启新页面需要的上下文。
     * @param callback 回调消息。
     */
    public void launchWakeUp(Context act, VideoActionListener callback) {
        // Returns without invoking the callback when there is no config or no url, unlike
        // WakeUpLauncher, which reports onError for an empty url.
        if (videoParam == null || TextUtils.isEmpty(videoParam.wakeUpUrl)) {
            return;
        }
        WakeUpInfo wakeUpInfo = new WakeUpInfo();
        wakeUpInfo.url = videoParam.wakeUpUrl;
        if (WakeUpLauncher.instance == null)
            WakeUpLauncher.instance = new WakeUpLauncher();
        WakeUpLauncher launcher = WakeUpLauncher.instance;
        launcher.wakeUpInfo = wakeUpInfo;
        launcher.callback = callback;
        launcher.wakeUp(act);
    }

    /**
     * 触发自定义唤端(根据开发者自定义唤端url唤端)
     * @param act       开启新页面需要的上下文。
     * @param callback  回调消息。
     * @param wakeUpUrl 品类的唤端url。
     */
    public void launchWakeUpByUrl(Context act, VideoActionListener callback, String wakeUpUrl) {
        // This gate checks the argument, which is what gets opened.
        if (videoParam == null || TextUtils.isEmpty(wakeUpUrl)) {
            return;
        }
        WakeUpInfo wakeUpInfo = new WakeUpInfo();
        wakeUpInfo.url = wakeUpUrl;
        if (WakeUpLauncher.instance == null)
            WakeUpLauncher.instance = new WakeUpLauncher();
        WakeUpLauncher launcher = WakeUpLauncher.instance;
        launcher.wakeUpInfo = wakeUpInfo;
        launcher.callback = callback;
        launcher.wakeUp(act);
    }
}
