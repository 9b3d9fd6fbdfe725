package cn.jpush.android.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class CustomMessage {
    public static String message = "";
}
