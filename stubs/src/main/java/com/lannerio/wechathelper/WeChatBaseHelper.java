package com.lannerio.wechathelper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannerio.wechathelper.enums.Scene;
import com.lannerio.wechathelper.listener.IPaymentParams;
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener;
import com.lannerio.wechathelper.listener.OnWeChatShareListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the app's WeChat share/pay helper: WeChat (an outside app and service) is not there,
 * so every share ends in onWeChatShareError and every payment in onWeChatPaymentError, unpaid.
 */
public class WeChatBaseHelper {
    protected final Context context;

    protected WeChatBaseHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private static SendMessageToWX.Resp unsupported() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        resp.errStr = "WeChat is not available";
        return resp;
    }

    public void shareWebPage(Bitmap icon, Scene scene, String url, String title, String description,
                             OnWeChatShareListener listener) {
        listener.onWeChatShareStart();
        listener.onWeChatShareError(unsupported());
    }

    public void shareImage(Bitmap bitmap, Scene scene, OnWeChatShareListener listener) {
        listener.onWeChatShareStart();
        listener.onWeChatShareError(unsupported());
    }

    public void payment(IPaymentParams params, OnWeChatPaymentListener listener) {
        listener.onWeChatPaymentStart();
        listener.onWeChatPaymentError(BaseResp.ErrCode.ERR_UNSUPPORT, "WeChat is not available");
    }
}
