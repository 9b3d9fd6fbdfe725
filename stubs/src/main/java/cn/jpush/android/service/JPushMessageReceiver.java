package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for JPush's message receiver base: the push service's broadcast (a notification opened,
 * a custom message) is turned into the callback the app overrides; an opened notification that the
 * app does not handle opens the app's launch screen with the push extras, as the SDK does.
 */
public class JPushMessageReceiver extends android.content.BroadcastReceiver {
    /**
     * This stub never calls onRegister, onConnected or the later callbacks, because onReceive only
     * dispatches opened notifications and custom messages. JPush also reports registration and
     * connection state through these callbacks.
     */
    public void onRegister(android.content.Context a0, String a1) { }
    public void onConnected(android.content.Context a0, boolean a1) { }
    public void onMessage(android.content.Context a0, cn.jpush.android.api.CustomMessage a1) { }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) return;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, message.notificationTitle);
        launch.putExtra(JPushInterface.EXTRA_ALERT, message.notificationContent);
        launch.putExtra(JPushInterface.EXTRA_EXTRA, message.notificationExtras);
        context.startActivity(launch);
    }

    public void onMultiActionClicked(android.content.Context a0, android.content.Intent a1) { }
    public void onNotifyMessageArrived(android.content.Context a0, cn.jpush.android.api.NotificationMessage a1) { }
    public void onNotifyMessageDismiss(android.content.Context a0, cn.jpush.android.api.NotificationMessage a1) { }
    public void onAliasOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onCommandResult(android.content.Context a0, cn.jpush.android.api.CmdMessage a1) { }
    public void onTagOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onCheckTagOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onMobileNumberOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onNotificationSettingsCheck(android.content.Context a0, boolean a1, int a2) { }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            NotificationMessage m = new NotificationMessage();
            m.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            m.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            m.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onNotifyMessageOpened(context, m);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CustomMessage m = new CustomMessage();
            m.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            m.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            m.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, m);
        }
    }
}
