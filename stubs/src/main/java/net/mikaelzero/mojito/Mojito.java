package net.mikaelzero.mojito;

import android.content.Context;

/**
 * Stand-in for the Mojito image viewer (not served): a plain full-screen pager of the given image
 * URLs (loaded with Glide), opened at the given position, with the cover view laid over it; no
 * zoom or shared-element transition from the source views.
 */
public final class Mojito {
    private Mojito() {
    }

    public static MojitoBuilder start(Context context) {
        return new MojitoBuilder(context);
    }
}
