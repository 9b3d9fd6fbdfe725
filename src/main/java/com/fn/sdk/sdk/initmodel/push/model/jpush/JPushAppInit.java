/*
 * Registers for push with the JPush UPS manager using the channel data's app key. Before that, it
 * checks that the context, the data, the third app id and the app key are all present. Each
 * registration result is handed to a new PushInitializer together with the context.
 */
package com.fn.sdk.sdk.initmodel.push.model.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.PushInitializer;

public class JPushAppInit {

    /**
     * 初始化
     */
    public static void init(Context context, ChannelDataBean dataBean) {
        // Returns without doing anything when any check fails. The app id is only checked for
        // null, so an empty app id still passes, while the key must be non-empty.
        if (dataBean == null || dataBean.getThirdAppId() == null ||
                TextUtils.isEmpty(dataBean.getThirdAppKey()) || context == null) {
            return;
        }
        register(context, dataBean);
    }


    /**
     * 注册推送appkey
     */
    private static void register(Context context, ChannelDataBean dataBean) {
        // The two remaining registration arguments are passed as empty strings. The context is
        // captured for use when the result callback runs.
        JPushUPSManager.registerToken(context, dataBean.getThirdAppKey(), "", "",
                new UPSRegisterCallBack() {
                    @Override
                    public void onResult(TokenResult tokenResult) {
                        //注册结果回调
                        new PushInitializer(context, tokenResult).self();
                    }
                });
    }
}
