package net.mikaelzero.mojito;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.mikaelzero.mojito.interfaces.ActivityCoverLoader;

import java.util.ArrayList;
import java.util.List;

/** What the viewer shows (stand-in, see Mojito). */
public class MojitoBuilder {
    /** The viewer being opened; the activity takes it up when it starts. */
    static MojitoBuilder pending;

    private final Context context;
    final List<String> urls = new ArrayList<>();
    int position;
    ActivityCoverLoader coverLoader;

    MojitoBuilder(Context context) {
        this.context = context;
    }

    public MojitoBuilder urls(List<String> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        return this;
    }

    public MojitoBuilder urls(String url) {
        this.urls.clear();
        if (url != null) {
            this.urls.add(url);
        }
        return this;
    }

    public MojitoBuilder position(int position) {
        this.position = position;
        return this;
    }

    public MojitoBuilder setActivityCoverLoader(ActivityCoverLoader loader) {
        this.coverLoader = loader;
        return this;
    }

    /** The source views the real viewer animates from; the stand-in opens without a transition. */
    public MojitoBuilder views(View... views) {
        return this;
    }

    /** The progress view of each page; the stand-in viewer shows none. */
    public MojitoBuilder setProgressLoader(net.mikaelzero.mojito.loader.InstanceLoader<net.mikaelzero.mojito.interfaces.IProgress> loader) {
        return this;
    }

    public void start() {
        if (context == null || urls.isEmpty()) {
            return;
        }
        pending = this;
        Intent intent = new Intent(context, MojitoActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
