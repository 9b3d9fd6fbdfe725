package cn.jpush.android.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JPushInterface {
    /** The broadcasts and extras the push service hands the app's receiver. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    public static void setDebugMode(boolean a0) { }
    /**
     * This stub initialises nothing, whereas JPush's init starts its push service.
     */
    public static void init(android.content.Context a0) { }

    /** The push service is not reached: the alias is not bound. */
    public static void setAlias(android.content.Context context, int sequence, String alias) { }

    public static void deleteAlias(android.content.Context context, int sequence) { }

    /** No push service registered this device: no registration id. */
    public static String getRegistrationID(android.content.Context context) {
        return "";
    }
}
