/*
 * Initializes JPush: self turns JPush debug mode off and initializes it with the application
 * context, so every self call repeats that initialization.
 */
package com.fn.sdk.library;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.TokenResult;

public class PushInitializer extends GenericBase<PushInitializer> {

    public Context context;

    public PushInitializer(Context context, TokenResult result) {
        this.context = context;
    }

    /**
     * push sdk 构建类
     */
    public PushInitializer self() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context.getApplicationContext());
        return this;
    }
}
