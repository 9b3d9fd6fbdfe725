package com.fn.wechat.open;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnWeChatApi {
    public static String getInstance(android.app.Activity a0, String a1) { return null; }
    public static void openMini(org.json.JSONObject a0, com.fn.wechat.open.IFnWeChatListener a1) { }
    public static String getInstance(Object a0, String a1) { return null; }
    public static void openMini(org.json.JSONObject a0, Object a1) { }
}
