package com.tencent.klevin.ads.widget.video.source;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/** Stand-in for the Klevin ad SDK's asset source. */
public class AssetDataSource implements DataSource {
    private final AssetFileDescriptor afd;

    public AssetDataSource(AssetFileDescriptor afd) {
        this.afd = afd;
    }

    @Override
    public void applyTo(MediaPlayer player) throws IOException {
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }
}
