/*
 * Shows a short toast and ignores a null context, so callers need no null check of their own.
 */
package com.lannerio.clouddisk.utils

import android.content.Context
import android.widget.Toast

/**
 * A short toast shown from a given context.
 */
object CustomToast {
    fun showText(context: Context?, text: String?) {
        if (context == null) return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
