package com.umeng.message;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class PushAgent {
    /**
     * Gives null, unlike Umeng's, which returns the shared PushAgent, so any call made on the
     * result throws NullPointerException.
     */
    public static com.umeng.message.PushAgent getInstance(android.content.Context a0) { return null; }
    public void setDisplayNotificationNumber(int a0) { }
    public void setResourcePackageName(String a0) { }
    public void register(com.umeng.message.api.UPushRegisterCallback a0) { }
}
