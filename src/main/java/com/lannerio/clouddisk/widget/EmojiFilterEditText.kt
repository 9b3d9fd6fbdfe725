/*
 * An EditText whose every constructor installs EditTextFilter.emojiFilter as its input filter, so
 * typed and pasted text passes through it.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.lannerio.clouddisk.utils.EditTextFilter

class EmojiFilterEditText : AppCompatEditText {
    constructor(context: Context) : super(context){
        // Assigning a new array replaces any filters set before, such as a maxLength from XML.
        filters = arrayOf(EditTextFilter.emojiFilter)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        filters = arrayOf(EditTextFilter.emojiFilter)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        filters = arrayOf(EditTextFilter.emojiFilter)
    }
}
