package com.tencent.klevin.ads.widget.video.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/** Stand-in for the Klevin ad SDK's content URI source. */
public class UriDataSource implements DataSource {
    private final Context context;
    private final Uri uri;

    public UriDataSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void applyTo(MediaPlayer player) throws IOException {
        player.setDataSource(context, uri);
    }
}
