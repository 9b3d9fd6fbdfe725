package com.lannerio.wechathelper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannerio.wechathelper.enums.Scene;
import com.lannerio.wechathelper.listener.IPaymentParams;
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener;
import com.lannerio.wechathelper.listener.OnWeChatShareListener;
import com.lannerio.wechathelper.utils.MetaUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for the app's WeChat share/pay helper module: it builds the requests with the WeChat
 * OpenSDK and hands them to WeChat; where WeChat is not installed (as here) or refuses the request,
 * the listener's error callback answers. WeChat's replies (WXEntryActivity) are not wired: no
 * success is ever reported, so a payment stays unpaid.
 */
public class WeChatBaseHelper {
    protected final IWXAPI mApi;

    protected WeChatBaseHelper(Context context) {
        String appId = MetaUtil.getWeChatAppId(context);
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        mApi.registerApp(appId);
    }

    public void shareWebPage(Bitmap thumb, Scene scene, String url, String title, String description,
                             OnWeChatShareListener listener) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        share(msg, scene, "webpage", listener);
    }

    public void shareImage(Bitmap bitmap, Scene scene, OnWeChatShareListener listener) {
        share(new WXMediaMessage(new WXImageObject(bitmap)), scene, "img", listener);
    }

    private void share(WXMediaMessage msg, Scene scene, String type, OnWeChatShareListener listener) {
        if (listener != null) {
            listener.onWeChatShareStart();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene.value;
        if (!mApi.isWXAppInstalled() || !mApi.sendReq(req)) {
            if (listener != null) {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_UNSUPPORT;
                resp.transaction = req.transaction;
                listener.onWeChatShareError(resp);
            }
        }
    }

    public void payment(IPaymentParams params, OnWeChatPaymentListener listener) {
        if (listener != null) {
            listener.onWeChatPaymentStart();
        }
        PayReq req = new PayReq();
        req.appId = params.onAppId();
        req.partnerId = params.onPartnerId();
        req.prepayId = params.onPrepayId();
        req.packageValue = params.onPackageValue();
        req.nonceStr = params.onNonceStr();
        req.timeStamp = params.onTimeStamp();
        req.sign = params.onSign();
        if (!mApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onWeChatPaymentError(SendMessageToWX.Resp.ErrCode.ERR_UNSUPPORT, "WeChat is not installed");
            }
        } else if (!mApi.sendReq(req) && listener != null) {
            listener.onWeChatPaymentError(SendMessageToWX.Resp.ErrCode.ERR_SENT_FAILED, "WeChat refused the request");
        }
    }
}
