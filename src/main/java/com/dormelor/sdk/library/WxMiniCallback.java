/*
 * Listener for the WeChat open SDK whose success and error handlers do nothing; the activity
 * passed to the constructor is not kept.
 */
package com.dormelor.sdk.library;

import com.fn.wechat.open.IFnWeChatListener;
import com.dormelor.sdk.activity.FnVideoActivity;

import java.util.Map;

public class WxMiniCallback implements IFnWeChatListener {
    public WxMiniCallback(FnVideoActivity activity) {
    }
    @Override
    public void success(Map<String, String> map) {
    }
    @Override
    public void error(Map<String, String> error) {
    }

}
