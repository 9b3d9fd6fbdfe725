package cn.jpush.android.api;

/**
 * Stand-in for JPush's notification as its receiver is handed it: title, text and the extras JSON.
 */
public class NotificationMessage {
    public String notificationTitle = "";
    public String notificationContent = "";
    public String notificationExtras = "";

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
