package com.masoudss.lib;

/**
 * Stand-in for WaveformSeekBar's progress listener: told of each progress change, and whether the
 * user's touch made it.
 */
public interface SeekBarOnProgressChanged {
    void onProgressChanged(WaveformSeekBar waveformSeekBar, float progress, boolean fromUser);
}
