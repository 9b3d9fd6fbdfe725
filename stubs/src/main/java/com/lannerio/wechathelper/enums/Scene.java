package com.lannerio.wechathelper.enums;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/** Where a WeChat share goes (stand-in, see WeChatBaseHelper). */
public enum Scene {
    Session(SendMessageToWX.Req.WXSceneSession),
    Timeline(SendMessageToWX.Req.WXSceneTimeline);

    public final int value;

    Scene(int value) {
        this.value = value;
    }
}
