package com.tencent.klevin.ads.widget.video.source;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

/** Stand-in for the Klevin ad SDK's in-memory or cached stream source (API 23+). */
public class MediaDataSourceSource implements DataSource {
    private final MediaDataSource source;

    public MediaDataSourceSource(MediaDataSource source) {
        this.source = source;
    }

    public MediaDataSource getMediaDataSource() {
        return source;
    }

    @Override
    public void applyTo(MediaPlayer player) {
        player.setDataSource(source);
    }
}
