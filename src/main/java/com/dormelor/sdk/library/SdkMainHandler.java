/*
 * Runs on the handler's looper once collected device values arrive as a DeviceInfo in msg.obj. It
 * copies four values into the global device info and reads the default user agent from a throwaway
 * WebView. When a listener was supplied, it also sets the SDK's initialized flag.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.dormelor.sdk.DormeLorConf;

/**
 * Copies collected device values into DormeLorConf.deviceInfo, then marks init done. The looper must
 * be the main one because a WebView is created here.
 */
public class SdkMainHandler extends Handler {
    public final SdkContextHolder owner;
    public final SdkContextHolder.Listener callback;

    public SdkMainHandler(SdkContextHolder owner, Looper looper, SdkContextHolder.Listener dormeLorConfFactory) {
        super(looper);
        this.owner = owner;
        callback = dormeLorConfFactory;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be a DeviceInfo; any other message fails the cast.
        DeviceInfo value = (DeviceInfo) msg.obj;
        DormeLorConf.deviceInfo.firstCollectedValue = value.firstCollectedValue;
        DormeLorConf.deviceInfo.secondCollectedValue = value.secondCollectedValue;
        DormeLorConf.deviceInfo.thirdCollectedValue = value.thirdCollectedValue;
        DormeLorConf.deviceInfo.fourthCollectedValue = value.fourthCollectedValue;
        Context ctx = owner.context;
        String ua = "";
        try {
            // Creating the WebView can throw; the user agent then stays empty rather than aborting
            // initialization.
            WebView wv = new WebView(ctx);
            ua = wv.getSettings().getUserAgentString();
        } catch (Exception e) {
        }
        DormeLorConf.deviceInfo.userAgent = ua;
        // Without a listener, the initialized flag is never set here.
        if (callback != null) {
            // 标记SDK初始化完成
            SdkContextHolder.Listener initListener = (SdkContextHolder.Listener) callback;
            DormeLorConf.initializeSkd = true;
        }
    }
}
