/*
 * Static Java entry point that forwards the text as a String to showToast.
 */
package com.lannerio.toast

import com.lannerio.framework.core.ext.showToast

/** Short toasts from any thread; null or empty text shows nothing. */
object ToastUtils {
    @JvmStatic
    fun show(text: CharSequence?) = showToast(null, text?.toString())
}
