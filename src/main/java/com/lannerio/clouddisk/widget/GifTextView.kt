/*
 * Gives chat text views the setSpanText call the adapter uses: only the text is shown, null shows
 * as empty, and handler and isGif are ignored.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The text of a chat message. Emotions are sent as their characters, so the text is shown as it
 * is; [handler] is the adapter's, whose pending callbacks the list drops while it scrolls.
 */
class GifTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setSpanText(handler: Handler?, text: String?, isGif: Boolean) {
        setText(text ?: "")
    }
}
