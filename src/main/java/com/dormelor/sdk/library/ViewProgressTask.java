/*
 * A timer task that, each time it runs, switches to the UI thread of the player's activity, hides
 * the cover and shows the bottom progress bar unless the player's state is 0, 6 or 7. It does
 * nothing when the player's context is null or is not an Activity.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.view.View;

import com.dormelor.player.FNVideoPlayerStandard;

import java.util.TimerTask;

public class ViewProgressTask extends TimerTask {
    public final FNVideoPlayerStandard player;

    public ViewProgressTask(FNVideoPlayerStandard player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        if (player.getContext() == null) {
            return;
        }
        if (!(player.getContext() instanceof Activity))
            return;
        Activity activity = (Activity) player.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player.currentState != 0
                        && player.currentState != 7
                        && player.currentState != 6) {
                    player.coverView.setVisibility(View.INVISIBLE);
                    player.bottomProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
