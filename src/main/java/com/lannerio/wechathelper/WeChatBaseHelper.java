/*
 * Wraps one IWXAPI registered under the app id that MetaUtil reads, and keeps at most one waiting
 * share listener and one waiting payment listener. Each request stores its listener, calls its
 * start callback, then either fails at once or waits for onResp, which the SDK calls from
 * handleIntent. Every answer, immediate or from WeChat, clears the stored listener before calling
 * it, so a listener hears one final result.
 */
package com.lannerio.wechathelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lannerio.wechathelper.enums.Scene;
import com.lannerio.wechathelper.listener.IPaymentParams;
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener;
import com.lannerio.wechathelper.listener.OnWeChatShareListener;
import com.lannerio.wechathelper.utils.MetaUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares web pages and images to WeChat and starts WeChat Pay through the WeChat OpenSDK.
 * The WeChat app answers later through handleIntent (its entry activity); when the app is missing
 * or refuses the request, the listener's error path answers at once.
 */
public class WeChatBaseHelper implements IWXAPIEventHandler {
    private static final int THUMB_SIZE = 150;
    protected final Context context;
    protected final IWXAPI api;
    private OnWeChatShareListener shareListener;
    private OnWeChatPaymentListener paymentListener;

    protected WeChatBaseHelper(Context context) {
        // The application context is kept when there is one, so the helper does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String appId = MetaUtil.getWeChatAppId(this.context);
        api = WXAPIFactory.createWXAPI(this.context, appId, true);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    public void shareWebPage(Bitmap icon, Scene scene, String url, String title, String description,
                             OnWeChatShareListener listener) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        if (icon != null) msg.thumbData = thumb(icon);
        share(msg, scene, "webpage", listener);
    }

    public void shareImage(Bitmap bitmap, Scene scene, OnWeChatShareListener listener) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        if (bitmap != null) msg.thumbData = thumb(bitmap);
        share(msg, scene, "img", listener);
    }

    private void share(WXMediaMessage msg, Scene scene, String type, OnWeChatShareListener listener) {
        // A new share replaces any listener still waiting, which then gets no answer.
        shareListener = listener;
        if (listener != null) listener.onWeChatShareStart();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example "img" followed by the current millis; WeChat sends it back on the response,
        // and the failure paths put it on theirs too.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than Timeline goes to a chat session.
        req.scene = scene == Scene.Timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Both immediate failures build a SendMessageToWX.Resp here, so the listener gets the same
        // type WeChat would send.
        if (!api.isWXAppInstalled()) {
            shareFailed(BaseResp.ErrCode.ERR_UNSUPPORT, "WeChat is not installed", req.transaction);
        } else if (!api.sendReq(req)) {
            shareFailed(BaseResp.ErrCode.ERR_SENT_FAILED, "WeChat refused the request", req.transaction);
        }
    }

    /**
     * The listener is cleared before the call, so a late onResp finds none and returns.
     */
    private void shareFailed(int code, String message, String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = code;
        resp.errStr = message;
        resp.transaction = transaction;
        OnWeChatShareListener listener = shareListener;
        shareListener = null;
        if (listener != null) listener.onWeChatShareError(resp);
    }

    /**
     * All PayReq fields are taken from params as given; nothing is built or checked here.
     */
    public void payment(IPaymentParams params, OnWeChatPaymentListener listener) {
        paymentListener = listener;
        if (listener != null) listener.onWeChatPaymentStart();
        PayReq req = new PayReq();
        req.appId = params.onAppId();
        req.partnerId = params.onPartnerId();
        req.prepayId = params.onPrepayId();
        req.packageValue = params.onPackageValue();
        req.nonceStr = params.onNonceStr();
        req.timeStamp = params.onTimeStamp();
        req.sign = params.onSign();
        if (!api.isWXAppInstalled()) {
            paymentFailed(BaseResp.ErrCode.ERR_UNSUPPORT, "WeChat is not installed");
        } else if (!api.sendReq(req)) {
            paymentFailed(BaseResp.ErrCode.ERR_SENT_FAILED, "WeChat refused the request");
        }
    }

    /**
     * Cleared before the call, like shareFailed, so a later payment response reaches no listener.
     */
    private void paymentFailed(int code, String message) {
        OnWeChatPaymentListener listener = paymentListener;
        paymentListener = null;
        if (listener != null) listener.onWeChatPaymentError(code, message);
    }

    /** Hands WeChat's answer (the intent its entry activity got) to the waiting listener. */
    public boolean handleIntent(Intent intent) {
        // The SDK parses the intent and calls onReq or onResp here; the boolean is the SDK's
        // result.
        return api.handleIntent(intent, this);
    }

    /**
     * Requests that come from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share answers are told apart by class, payment answers by their command type.
        if (resp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp r = (SendMessageToWX.Resp) resp;
            OnWeChatShareListener listener = shareListener;
            shareListener = null;
            if (listener == null) return;
            // Codes without a callback of their own, including unknown ones, go to
            // onWeChatShareError.
            switch (r.errCode) {
                case BaseResp.ErrCode.ERR_OK: listener.onWeChatShareSuccess(r); break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: listener.onWeChatShareCancel(r); break;
                case BaseResp.ErrCode.ERR_SENT_FAILED: listener.onWeChatShareSentFailed(r); break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED: listener.onWeChatShareAuthDenied(r); break;
                default: listener.onWeChatShareError(r);
            }
        } else if (resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
            OnWeChatPaymentListener listener = paymentListener;
            paymentListener = null;
            if (listener == null) return;
            // Payment has no sent-failed callback, so ERR_SENT_FAILED lands in
            // onWeChatPaymentError with WeChat's errStr.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: listener.onWeChatPaymentSuccess(); break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: listener.onWeChatPaymentCancel(); break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED: listener.onWeChatPaymentAuthDenied(); break;
                default: listener.onWeChatPaymentError(resp.errCode, resp.errStr);
            }
        }
    }

    /** A small JPEG of the picture (WeChat takes thumbnails under 32 KB). */
    private static byte[] thumb(Bitmap bitmap) {
        // The picture is scaled to 150 by 150 regardless of its aspect ratio, then written as JPEG
        // at quality 80.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
