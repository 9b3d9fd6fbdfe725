package com.lannerio.screen.cling.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Stand-in for the DLNA casting module's receiver of renderer state broadcasts: each state action
 * becomes a message of the matching what code on the given handler. The stand-in renderer sends them
 * once subscribed.
 */
public class ClingStateBroadcastReceiver extends BroadcastReceiver {
    public static final int PLAY_ACTION = 0xa1;
    public static final int PAUSE_ACTION = 0xa2;
    public static final int STOP_ACTION = 0xa3;
    public static final int TRANSITIONING_ACTION = 0xa4;
    public static final int ERROR_ACTION = 0xa5;

    public static final String ACTION_PLAYING = "com.lannerio.screen.cling.action.playing";
    public static final String ACTION_PAUSED_PLAYBACK = "com.lannerio.screen.cling.action.paused_playback";
    public static final String ACTION_STOPPED = "com.lannerio.screen.cling.action.stopped";
    public static final String ACTION_TRANSITIONING = "com.lannerio.screen.cling.action.transitioning";
    public static final String ACTION_ERROR = "com.lannerio.screen.cling.action.error";

    private final Context context;
    private final Handler handler;

    public ClingStateBroadcastReceiver(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PLAYING.equals(action)) {
            handler.sendEmptyMessage(PLAY_ACTION);
        } else if (ACTION_PAUSED_PLAYBACK.equals(action)) {
            handler.sendEmptyMessage(PAUSE_ACTION);
        } else if (ACTION_STOPPED.equals(action)) {
            handler.sendEmptyMessage(STOP_ACTION);
        } else if (ACTION_TRANSITIONING.equals(action)) {
            handler.sendEmptyMessage(TRANSITIONING_ACTION);
        } else if (ACTION_ERROR.equals(action)) {
            handler.sendEmptyMessage(ERROR_ACTION);
        }
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(this);
    }
}
