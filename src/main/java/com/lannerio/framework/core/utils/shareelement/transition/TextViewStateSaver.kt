/*
 * Records a TextView's text size in pixels and its current text colour, then reapplies them; any
 * other view type is ignored by both calls.
 */
package com.lannerio.framework.core.utils.shareelement.transition

import android.util.TypedValue
import android.view.View
import android.widget.TextView

/** Keeps a shared TextView's text size and colour (a transition only moves and scales it). */
class TextViewStateSaver : ViewStateSaver {
    private var textSize = 0f
    private var textColor = 0

    override fun capture(view: View) {
        (view as? TextView)?.let {
            textSize = it.textSize
            textColor = it.currentTextColor
        }
    }

    override fun restore(view: View) {
        (view as? TextView)?.takeIf { textSize > 0 }?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            it.setTextColor(textColor)
        }
    }
}
