package com.tencent.klevin.ads.widget.video.source;

import android.media.MediaPlayer;

import java.io.IOException;

/** Stand-in for the Klevin ad SDK's path or URL source. */
public class PathDataSource implements DataSource {
    private final String path;

    public PathDataSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void applyTo(MediaPlayer player) throws IOException {
        player.setDataSource(path);
    }
}
