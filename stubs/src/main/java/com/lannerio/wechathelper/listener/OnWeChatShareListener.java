package com.lannerio.wechathelper.listener;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/** Share callbacks of the WeChat helper (stand-in, see WeChatBaseHelper). */
public interface OnWeChatShareListener {
    void onWeChatShareStart();

    void onWeChatShareSentFailed(SendMessageToWX.Resp resp);

    void onWeChatShareSuccess(SendMessageToWX.Resp resp);

    void onWeChatShareAuthDenied(SendMessageToWX.Resp resp);

    void onWeChatShareCancel(SendMessageToWX.Resp resp);

    void onWeChatShareError(SendMessageToWX.Resp resp);
}
