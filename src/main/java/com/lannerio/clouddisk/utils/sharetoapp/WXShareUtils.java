/*
 * Sends WeChat share requests for webpages, images, text and mini programs through one IWXAPI from
 * the OpenSDK. getInstance hands out a single shared instance, and init must run before any share
 * method, since api stays null until then. Each share method wraps a media object in a
 * WXMediaMessage, tags the request with a transaction string from buildTransaction and sets the
 * target scene before calling sendReq. getThumbBmp turns a drawable resource into a 150 by 150
 * bitmap.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

import android.content.Context;
import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.lannerio.wechathelper.utils.MetaUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WXShareUtils {

    private Context context;
    /**
     * Null until init is called; every share method dereferences it.
     */
    private IWXAPI api;

    private static final int THUMB_SIZE = 150;
    private static WXShareUtils singleton;
    private WXShareUtils(Context context) {
        this.context = context;
    }
    /**
     * The context from the first call is kept; later calls get the same instance whatever context
     * they pass.
     */
    public static WXShareUtils getInstance(Context context) {
        if (singleton == null) {
            synchronized (WXShareUtils.class) {
                singleton = new WXShareUtils(context);
            }
        }
        return singleton;
    }

    public void init(){
        // The app id is read through MetaUtil from the stored context, and the api is created for
        // that id.
        api = WXAPIFactory.createWXAPI(context, MetaUtil.INSTANCE.getWeChatAppId(context));
    }

    /**
     * “分享到微信好友”对应api.sendReq(req)scene为WXSceneSession
     * “分享到微信朋友圈”对应api.sendReq(req)scene为WXSceneTimeline
     * “收藏”对应api.sendReq(req)scene为 WXSceneFavorite
     */
    public void shareWebpage(Context context, String webpageUrl, String title, String description, byte[] thumbData, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 分享图片至微信
     *
     * @param scene　目标场景
     */
    public void shareImg(Context context, String description, String title, String imgUrl, byte[] thumbData, int scene) {
        // The same byte array serves as both the full image and the thumbnail of the message.
        WXImageObject imgObj = new com.tencent.mm.opensdk.modelmsg.WXImageObject(thumbData);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 文本至微信
     */
    public void shareText(Context context, String title, String text, String description, byte[] thumbData, int scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 微信分享小程序
     *
     * @param webpageUrl 兼容低版本的网页链接
     * @param userName   小程序 原始ID
     * @param path       小程序路径
     * @param title      标题
     * @param subTitle   子标题
     * @param icon       小程序消息封面图片
     */
    public void shareMiniProgram(Context context, int miniprogramType, String webpageUrl, String userName, String path, String title, String subTitle, byte[] icon) {
        WXMiniProgramObject miniprogram = new WXMiniProgramObject();
        miniprogram.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniprogram.miniprogramType = miniprogramType;
        miniprogram.userName = userName;
        miniprogram.path = path; //"pages/index/index"      小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniprogram);
        msg.title = title;
        msg.description = subTitle;
        msg.thumbData = icon; // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniprogramType");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 只发往会话
        api.sendReq(req);
    }

    /**
     * 根据资源id获取缩略图
     */
    public Bitmap getThumbBmp(Context context, int resId) {
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
        // Scales to exactly 150 by 150 with filtering and ignores aspect ratio, so a 600 by 300
        // image is squeezed into a square.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The full-size bitmap is freed right away, since only the scaled copy is returned.
        bmp.recycle();
        return thumb;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds, so requests made in different milliseconds get
        // different tags; for example "img" at 123456 ms gives "img123456", and a null type yields
        // just the digits.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
