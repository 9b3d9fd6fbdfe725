package net.mikaelzero.mojito

import android.content.Context

/**
 * Stand-in for the Mojito image viewer (not served): a plain full-screen pager of the given image
 * URLs (loaded with Glide), opened at the given position, with the cover view laid over it; no
 * zoom or shared-element transition from the source views.
 */
class Mojito private constructor() {
    companion object {
        @JvmStatic
        fun start(context: Context?): MojitoBuilder = MojitoBuilder(context)

        /** Sets the viewer up in [builder] and opens it. */
        @JvmStatic
        fun start(context: Context?, builder: MojitoBuilder.() -> Unit) {
            MojitoBuilder(context).apply(builder).start()
        }
    }
}
