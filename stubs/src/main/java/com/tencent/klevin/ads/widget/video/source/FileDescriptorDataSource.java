package com.tencent.klevin.ads.widget.video.source;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/** Stand-in for the Klevin ad SDK's open file source. */
public class FileDescriptorDataSource implements DataSource {
    private final FileDescriptor fd;

    public FileDescriptorDataSource(FileDescriptor fd) {
        this.fd = fd;
    }

    @Override
    public void applyTo(MediaPlayer player) throws IOException {
        player.setDataSource(fd);
    }
}
