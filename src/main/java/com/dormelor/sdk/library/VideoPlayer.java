/*
 * Minimal player abstraction that exposes its view and a mute toggle.
 */
package com.dormelor.sdk.library;

import android.view.View;

public interface VideoPlayer {
    View getView();
    void setVolumeMute(boolean mute);
}
