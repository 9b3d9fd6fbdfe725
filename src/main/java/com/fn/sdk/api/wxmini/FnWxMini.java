/*
 * Forwards each call to start on the shared WxMiniManager singleton with the caller's activity,
 * container and code id.
 */
package com.fn.sdk.api.wxmini;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.WxMiniManager;

public class FnWxMini {

    public void loadAd(Activity activity, ViewGroup viewGroup, String codeId, FnWxMiniListener listener) {
        WxMiniManager.getInstance().start(activity,viewGroup,codeId,listener);
    }
}
