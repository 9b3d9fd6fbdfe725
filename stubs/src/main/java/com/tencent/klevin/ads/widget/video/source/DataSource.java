package com.tencent.klevin.ads.widget.video.source;

import android.media.MediaPlayer;

import java.io.IOException;

/** Stand-in for the Klevin ad SDK's video source: sets itself as a MediaPlayer's data source. */
public interface DataSource {
    void applyTo(MediaPlayer player) throws IOException;
}
