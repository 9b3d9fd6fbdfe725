package com.lannerio.screen.cling.manager;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lannerio.screen.cling.entity.ClingDevice;
import com.lannerio.screen.cling.entity.ClingPlayState;
import com.lannerio.screen.cling.listener.ClingStateBroadcastReceiver;

/**
 * Stand-in for a DLNA media renderer (a TV) on the LAN: the one device a search finds. It keeps the
 * URL it was given, its transport state, position and volume, and once subscribed reports each state
 * change as the casting module's state broadcast.
 */
public final class StandInRenderer {
    public static final String NAME = "Living room TV";
    private static final StandInRenderer INSTANCE = new StandInRenderer();

    private final ClingDevice device = new ClingDevice(NAME);
    private String url;
    private ClingPlayState state = ClingPlayState.STOP;
    private long positionMs;
    private long playingSince;
    private int volume = 50;
    private Context subscriber;

    public static StandInRenderer get() {
        return INSTANCE;
    }

    public ClingDevice device() {
        return device;
    }

    public synchronized String url() {
        return url;
    }

    public synchronized ClingPlayState state() {
        return state;
    }

    public synchronized int volume() {
        return volume;
    }

    /** The position in milliseconds; it runs on while playing. */
    public synchronized long position() {
        return state == ClingPlayState.PLAY ? positionMs + SystemClock.uptimeMillis() - playingSince : positionMs;
    }

    public synchronized void setUrl(String url) {
        this.url = url;
        positionMs = 0;
        setState(ClingPlayState.STOP);
    }

    public synchronized void play() {
        if (url == null) throw new IllegalStateException("no media set on " + NAME);
        setState(ClingPlayState.PLAY);
    }

    public synchronized void pause() {
        setState(ClingPlayState.PAUSE);
    }

    public synchronized void stop() {
        setState(ClingPlayState.STOP);
        positionMs = 0;
    }

    public synchronized void seek(long ms) {
        positionMs = Math.max(0, ms);
        playingSince = SystemClock.uptimeMillis();
    }

    public synchronized void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    /** Transport events go to [context] from now on; the current state is sent at once. */
    public synchronized void subscribe(Context context) {
        subscriber = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        report();
    }

    public synchronized void unsubscribe() {
        subscriber = null;
    }

    /** Forgets the media and the subscription (a fresh renderer for the next session). */
    public synchronized void reset() {
        url = null;
        state = ClingPlayState.STOP;
        positionMs = 0;
        volume = 50;
        subscriber = null;
    }

    private void setState(ClingPlayState next) {
        if (state == ClingPlayState.PLAY) positionMs += SystemClock.uptimeMillis() - playingSince;
        if (next == ClingPlayState.PLAY) playingSince = SystemClock.uptimeMillis();
        state = next;
        report();
    }

    private void report() {
        if (subscriber == null) return;
        String action = state == ClingPlayState.PLAY ? ClingStateBroadcastReceiver.ACTION_PLAYING
                : state == ClingPlayState.PAUSE ? ClingStateBroadcastReceiver.ACTION_PAUSED_PLAYBACK
                : ClingStateBroadcastReceiver.ACTION_STOPPED;
        subscriber.sendBroadcast(new Intent(action).setPackage(subscriber.getPackageName()));
    }
}
