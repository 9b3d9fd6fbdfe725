package cn.jpush.android.api;

/**
 * Stand-in for JPush's custom (in-app) message as its receiver is handed it: the text and its extras.
 */
public class CustomMessage {
    public String message = "";
    public String title = "";
    public String extra = "";
}
