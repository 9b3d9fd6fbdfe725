package net.mikaelzero.mojito.tools

import android.content.res.Resources

/** Stand-in for the Mojito viewer's size helper: dp in pixels of the device's density. */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
