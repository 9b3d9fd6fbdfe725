package cn.jpush.android.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JPushInterface {
    public static void setDebugMode(boolean a0) { }
    public static void init(android.content.Context a0) { }

    /** The push service is not reached: the alias is not bound. */
    public static void setAlias(android.content.Context context, int sequence, String alias) { }

    public static void deleteAlias(android.content.Context context, int sequence) { }

    /** No push service registered this device: no registration id. */
    public static String getRegistrationID(android.content.Context context) {
        return "";
    }
}
