/*
 * A start callback plus five outcome callbacks for a share; each outcome receives the SDK's
 * SendMessageToWX.Resp, so a listener reads the response fields itself.
 */
package com.lannerio.wechathelper.listener;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/** A WeChat share's outcome. */
public interface OnWeChatShareListener {
    void onWeChatShareStart();

    void onWeChatShareSuccess(SendMessageToWX.Resp resp);

    void onWeChatShareCancel(SendMessageToWX.Resp resp);

    void onWeChatShareSentFailed(SendMessageToWX.Resp resp);

    void onWeChatShareAuthDenied(SendMessageToWX.Resp resp);

    void onWeChatShareError(SendMessageToWX.Resp resp);
}
