package cn.jpush.android.service;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JPushMessageReceiver extends android.content.BroadcastReceiver {
    public void onRegister(android.content.Context a0, String a1) { }
    public void onConnected(android.content.Context a0, boolean a1) { }
    public void onMessage(android.content.Context a0, cn.jpush.android.api.CustomMessage a1) { }
    public void onNotifyMessageOpened(android.content.Context a0, cn.jpush.android.api.NotificationMessage a1) { }
    public void onMultiActionClicked(android.content.Context a0, android.content.Intent a1) { }
    public void onNotifyMessageArrived(android.content.Context a0, cn.jpush.android.api.NotificationMessage a1) { }
    public void onNotifyMessageDismiss(android.content.Context a0, cn.jpush.android.api.NotificationMessage a1) { }
    public void onAliasOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onCommandResult(android.content.Context a0, cn.jpush.android.api.CmdMessage a1) { }
    public void onTagOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onCheckTagOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onMobileNumberOperatorResult(android.content.Context a0, cn.jpush.android.api.JPushMessage a1) { }
    public void onNotificationSettingsCheck(android.content.Context a0, boolean a1, int a2) { }
    public void onReceive(android.content.Context a0, android.content.Intent a1) { }
}
