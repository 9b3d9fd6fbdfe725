/*
 * Small view helpers for the wallet screens: resolving a colour resource id and filling a flex
 * layout with label tags.
 */
package com.cyrelio.wallet.view

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout

/** The colour this colour resource id names. */
fun Int.getColor(context: Context): Int = ContextCompat.getColor(context, this)

/** Shows one small tag per label, replacing the tags shown before. */
fun FlexboxLayout.bindLabel(labels: List<String>?) {
    removeAllViews()
    labels?.forEach { label ->
        addView(TextView(context).apply {
            text = label
            textSize = 10f
            // Padding is in raw pixels while the text size above is in sp, so tags look tighter on
            // denser screens.
            setPadding(8, 2, 8, 2)
        })
    }
}
