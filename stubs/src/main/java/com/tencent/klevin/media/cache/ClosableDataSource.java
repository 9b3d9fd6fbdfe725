package com.tencent.klevin.media.cache;

import android.media.MediaDataSource;

/** Stand-in for the Klevin ad SDK's cached stream: a media data source that closes without a checked exception. */
public abstract class ClosableDataSource extends MediaDataSource {
    @Override
    public abstract void close();
}
