package com.fn.wechat.open;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface IFnWeChatListener {
    default void success(java.util.Map<String, String> a0) { }
    default void error(java.util.Map<String, String> a0) { }
}
