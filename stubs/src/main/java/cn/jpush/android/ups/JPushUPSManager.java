package cn.jpush.android.ups;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JPushUPSManager {
    /**
     * This stub never calls the callback back with a token.
     */
    public static void registerToken(android.content.Context a0, String a1, String a2, String a3, cn.jpush.android.ups.UPSRegisterCallBack a4) { }
}
