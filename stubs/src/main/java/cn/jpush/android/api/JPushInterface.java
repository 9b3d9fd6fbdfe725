package cn.jpush.android.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JPushInterface {
    public static void setDebugMode(boolean a0) { }
    public static void init(android.content.Context a0) { }
    public static void setAlias(android.content.Context a0, int a1, String a2) { }
}
